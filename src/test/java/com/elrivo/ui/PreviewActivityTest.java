/*
 * Checks that PreviewActivity renders a notice or work item from its extras as read-only detail.
 * That covers title, dates, subject, teacher, class, an HTML description with live links, and an
 * attachment strip of image thumbnails followed by a PDF icon. Fields that are empty or absent
 * must be hidden. Taps on the strip start ImageFullViewActivity or an external PDF viewer. The
 * class extends ServerTest directly, so it keeps its own start and text helpers instead of
 * ScreenTest's.
 */
package com.elrivo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrivo.R;
import com.elrivo.ServerTest;
import com.elrivo.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class PreviewActivityTest extends ServerTest {

    private static PreviewActivity start(Intent intent) {
        // setup takes the activity through create, start and resume in one call, so its views
        // exist before they are read.
        return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
    }

    private static String text(PreviewActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int visibility(PreviewActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void showsEveryFieldThumbnailsAndThePdfThatOpensInAViewer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File pdf = new File(context.getFilesDir(), "circular.pdf");
        // Writes a real file beginning with a PDF header so the PDF tap has a file to hand over.
        // The missing-file test expects no viewer when the path does not exist.
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write("%PDF-1.4".getBytes());
        }
        ArrayList<Uri> images = new ArrayList<>();
        images.add(Uri.parse("file:///sdcard/DCIM/kit.jpg"));
        images.add(Uri.parse("file:///sdcard/DCIM/ground.jpg"));
        PreviewActivity activity = start(new Intent()
                .putExtra(EXTRA + "CALL_FROM", "Notice")
                .putExtra(AppUtils.EXTRA_TITLE, "Sports day")
                .putExtra(EXTRA + "DATE", "Dec 09 2026")
                .putExtra(EXTRA + "FROM_DATE", "Dec 01 2026")
                .putExtra(EXTRA + "DESCRIPTION", "<p>Bring your <a href=\"https://school.example/kit\">kit</a></p>")
                .putExtra(EXTRA + "SELECTED_DATE", "Dec 08 2026")
                .putExtra(EXTRA + "SUBJECT", "Sports")
                .putExtra(EXTRA + "TEACHER", "Mr. Rao")
                .putExtra(EXTRA + "CLASS_NAME", "5-A")
                .putExtra("extra_entity_for", "Class")
                .putParcelableArrayListExtra(EXTRA + "IMAGES", images)
                .putExtra(AppUtils.EXTRA_PDF_PATH, pdf.getPath()));

        // The bar title is fixed. EXTRA_TITLE goes to txtTitleDetail instead.
        assertEquals("Preview", activity.getSupportActionBar().getTitle());
        assertEquals("Sports day", text(activity, R.id.txtTitleDetail));
        assertEquals(View.VISIBLE, visibility(activity, R.id.txtTitle));
        assertEquals("Dec 09 2026", text(activity, R.id.txtDummyDate));
        assertEquals("Dec 01 2026", text(activity, R.id.txtFromDate));
        assertEquals("Dec 08 2026", text(activity, R.id.txtDummyDateCreated));
        assertEquals("Sports", text(activity, R.id.txtSubject));
        assertEquals("Mr. Rao", text(activity, R.id.txtTeacher));
        assertEquals("5-A", text(activity, R.id.txtTClass));
        // The extra_entity_for value is shown in txtDummyNotice.
        assertEquals("Class", text(activity, R.id.txtDummyNotice));
        TextView content = activity.findViewById(R.id.txtContent);
        // The description is parsed as HTML: the tags vanish and the paragraph adds trailing line
        // breaks, hence the trim.
        assertEquals("Bring your kit", content.getText().toString().trim());
        URLSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), URLSpan.class);
        assertEquals("https://school.example/kit", links[0].getURL());
        // A URLSpan alone does not react to taps; LinkMovementMethod is what lets the link open.
        assertTrue(content.getMovementMethod() instanceof LinkMovementMethod);

        LinearLayout strip = activity.findViewById(R.id.llImage);
        // Two images plus the PDF icon make three children, with the thumbnails first in list
        // order.
        assertEquals(3, strip.getChildCount());
        assertEquals(View.VISIBLE, visibility(activity, R.id.text_detail_2));
        // Preview thumbnails carry no remove cross.
        assertEquals(View.GONE, strip.getChildAt(0).findViewById(R.id.btnCross).getVisibility());

        // thumbnails are numbered in list order (their view ids 0, 1)
        strip.getChildAt(1).findViewById(1).performClick();
        // The full view receives the tapped image's URI as a string, here the second image's.
        Intent full = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageFullViewActivity.class.getName(), full.getComponent().getClassName());
        assertEquals("file:///sdcard/DCIM/ground.jpg", full.getStringExtra(AppUtils.IMAGE_URL));

        // Child 2 is the PDF icon. Its tap hands the file over as a content URI from the app's
        // FileProvider authority, with read permission granted, so an outside viewer can open a
        // private file.
        strip.getChildAt(2).findViewById(R.id.imageviewMain).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        assertEquals("content", viewer.getData().getScheme());
        assertEquals("com.elrivo.provider", viewer.getData().getAuthority());
        assertTrue(viewer.getData().getPath().endsWith("/circular.pdf"));
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void absentOrEmptyOptionalFieldsAreHiddenAndAMissingPdfOpensNothing() {
        PreviewActivity activity = start(new Intent()
                .putExtra(EXTRA + "CALL_FROM", "Work")
                .putExtra(AppUtils.EXTRA_TITLE, "")
                .putExtra(EXTRA + "DESCRIPTION", "Read chapter 4")
                .putExtra(AppUtils.EXTRA_PDF_PATH, "/sdcard/ElriVo/gone.pdf"));

        // An empty title hides both its label and its value, and absent dates hide their label and
        // value views alike.
        assertEquals(View.GONE, visibility(activity, R.id.txtTitle));
        assertEquals(View.GONE, visibility(activity, R.id.txtTitleDetail));
        assertEquals(View.GONE, visibility(activity, R.id.txtDummyDate));
        assertEquals(View.GONE, visibility(activity, R.id.txtDate));
        assertEquals(View.GONE, visibility(activity, R.id.txtFromDate));
        assertEquals(View.GONE, visibility(activity, R.id.txtDateFrom));
        assertEquals("Read chapter 4", text(activity, R.id.txtContent));

        // no images: only the PDF icon, and its file is not there
        LinearLayout strip = activity.findViewById(R.id.llImage);
        // Without images the strip holds only the PDF icon.
        assertEquals(1, strip.getChildCount());
        strip.getChildAt(0).findViewById(R.id.imageviewMain).performClick();
        // The path names no existing file, so the tap starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // an empty PDF path shows no attachment at all
        PreviewActivity plain = start(new Intent().putExtra(EXTRA + "CALL_FROM", "Notice")
                .putExtra(EXTRA + "DESCRIPTION", "Holiday").putExtra(AppUtils.EXTRA_PDF_PATH, ""));
        // An empty path adds no icon, leaving both the strip and its label hidden or empty.
        assertEquals(0, ((LinearLayout) plain.findViewById(R.id.llImage)).getChildCount());
        assertEquals(View.GONE, visibility(plain, R.id.text_detail_2));
    }

    @Test
    public void extrasWithoutCallerAndDescriptionShowTheTitle() {
        // With neither CALL_FROM nor DESCRIPTION the screen still starts and shows the title, and
        // the content is empty text.
        PreviewActivity activity = start(new Intent().putExtra(AppUtils.EXTRA_TITLE, "Sports day"));
        assertEquals("Sports day", text(activity, R.id.txtTitleDetail));
        assertEquals("", text(activity, R.id.txtContent));
    }
}
