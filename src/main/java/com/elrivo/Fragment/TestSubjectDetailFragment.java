/*
 * Turns a JSON array in the fragment arguments into one ListView row per element. onCreateView
 * reads and parses the argument text, describe flattens each element to a string, and a simple
 * ArrayAdapter shows the strings. Nothing is kept in fields, so every new view parses the argument
 * again.
 */
package com.elrivo.Fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.elrivo.R;
import com.elrivo.utils.AppUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Map;

/**
 * Shows the results PerformanceTabActivity fetched for one subject, handed over as the JSON array
 * text under AppUtils.EXTRA_RESULTS_JSON: one row per result, each field as "name: value" in the
 * order the server sent them. A missing or empty array shows the no-record text.
 */
public class TestSubjectDetailFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_test_subject_detail, container, false);
        ListView listResults = view.findViewById(R.id.listResults);
        // With no rows, the ListView hides itself and shows txtNoRecord.
        listResults.setEmptyView(view.findViewById(R.id.txtNoRecord));

        ArrayList<String> rows = new ArrayList<>();
        // No arguments, or no string under the key, leaves rows empty.
        String resultsJson = getArguments() != null ? getArguments().getString(AppUtils.EXTRA_RESULTS_JSON) : null;
        if (!TextUtils.isEmpty(resultsJson)) {
            // Text that is not a JSON array makes parsing or getAsJsonArray throw; nothing here
            // catches it.
            JsonArray results = JsonParser.parseString(resultsJson).getAsJsonArray();
            for (JsonElement result : results) {
                rows.add(describe(result));
            }
        }
        listResults.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows));
        return view;
    }

    /**
     * One line per field of a result object; a value that is not an object is shown as it is.
     */
    private static String describe(JsonElement result) {
        // A bare value in the array is shown as its JSON text, so a string keeps its quotes.
        if (!result.isJsonObject()) {
            return result.toString();
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, JsonElement> field : result.getAsJsonObject().entrySet()) {
            // A newline goes before every field but the first, so fields a=1 and b=2 read as two
            // lines, a: 1 and b: 2.
            if (text.length() > 0) {
                text.append('\n');
            }
            JsonElement value = field.getValue();
            // Primitives print unquoted and null prints as nothing after the colon, as in x: .
            // Nested arrays or objects print as JSON text.
            text.append(field.getKey()).append(": ")
                    .append(value.isJsonPrimitive() ? value.getAsString() : value.isJsonNull() ? "" : value.toString());
        }
        return text.toString();
    }
}
