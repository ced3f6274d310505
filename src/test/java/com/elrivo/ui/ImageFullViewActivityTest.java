/*
 * Checks the full-screen image viewer, which loads the picture named by the IMAGE_URL extra into
 * imgFullView. One test serves PNG bytes from the mock server and waits for a drawable. The other
 * writes the same bytes to two local files, opens PreviewActivity with them, taps the second
 * thumbnail and follows the started intent into the viewer.
 */
package com.elrivo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.elrivo.R;
import com.elrivo.ServerTest;
import com.elrivo.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Base64;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public class ImageFullViewActivityTest extends ServerTest {

    /** A 1x1 PNG. */
    static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private static ImageView image(Intent intent) {
        // Builds and resumes a viewer for the intent and returns its image view.
        return Robolectric.buildActivity(ImageFullViewActivity.class, intent).setup().get().findViewById(R.id.imgFullView);
    }

    @Test
    public void showsTheImageAtImageUrl() throws Exception {
        // Queued before launch so the viewer's single fetch receives these bytes.
        server.enqueue(new MockResponse().setBody(new Buffer().write(PNG)).setHeader("Content-Type", "image/png"));
        String url = server.url("/uploads/notice-504.png").toString();
        ImageView image = image(new Intent().putExtra(AppUtils.IMAGE_URL, url));

        assertEquals("/uploads/notice-504.png", request().getPath());
        // Image loading completes asynchronously, so the test polls for the drawable.
        idleUntil(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());

        // without extras nothing is loaded
        assertNull(image(new Intent()).getDrawable());
        // The launch without extras made no request, so the count stays at the one fetch above.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void showsThePreviewThumbnailThatWasTapped() throws Exception {
        ArrayList<Uri> images = new ArrayList<>();
        for (String name : new String[]{"first.png", "second.png"}) {
            // Written into the app's files directory and referenced by file Uri, so loading them
            // needs no server.
            File file = new File(context().getFilesDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(PNG);
            }
            images.add(Uri.fromFile(file));
        }
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, new Intent()
                .putExtra("elrivo.intent.extra.CALL_FROM", "Notice")
                .putExtra("elrivo.intent.extra.DESCRIPTION", "Sports day photos")
                .putParcelableArrayListExtra("elrivo.intent.extra.IMAGES", images)).setup().get();
        // Relies on PreviewActivity giving its thumbnails view ids. The next assertion expects the
        // view with id 1 to be the second image.
        preview.findViewById(1).performClick();
        Intent opened = shadowOf(preview).getNextStartedActivity();

        assertEquals(images.get(1).toString(), opened.getStringExtra(AppUtils.IMAGE_URL));
        ImageView image = image(opened);
        idleUntil(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());
    }
}
