package com.elrivo.ui;

/**
 * Named target: started by the code; its own screen is outside this code.
 */
public class SubmitHomeworkActivity extends TargetActivity {
}
