/*
 * Shows a preview of an item that is described entirely by the launching Intent's extras: title,
 * dates, HTML description, subject, teacher, class, a recipient label, image URIs and an optional
 * PDF path. onCreate binds the views, sets up the toolbar and hands the extras to
 * populateFromBundle. That method fills or hides each field, then calls showImages and
 * showPdfAttachment to build tiles inside one shared linear container. Image tiles open a
 * full-screen viewer, and the PDF tile hands the file to an external app through a FileProvider.
 */
package com.elrivo.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.elrivo.R;
import com.elrivo.utils.AppUtils;

import core.ui.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;

public class PreviewActivity extends BaseActivity {

    @BindView(R.id.txtType)
    TextView mTxtType;

    @BindView(R.id.txtDummyDate)
    TextView mTxtTime;

    @BindView(R.id.txtDate)
    TextView mTxtlblTime;

    @BindView(R.id.txtDummyDateCreated)
    TextView mTxtCreatedDate;

    @BindView(R.id.txtDummyNotice)
    TextView mtxtDummyNoticeFor;

    @BindView(R.id.llImage)
    LinearLayout mLinearImage;

    @BindView(R.id.text_send_to)
    TextView mTxtSendTo;

    @BindView(R.id.layout_send_to)
    LinearLayout mTxtSendLayout;

    @BindView(R.id.txtTitleDetail)
    TextView mTxtTitleDetail;

    @BindView(R.id.txtTitle)
    TextView mTxtTitle;

    @BindView(R.id.txtSubject)
    TextView mTxtSubject;

    @BindView(R.id.txtTeacher)
    TextView mTxtTeacher;

    @BindView(R.id.txtTClass)
    TextView mTxtClass;

    @BindView(R.id.textNoticeFor)
    TextView mTxtNoticeFor;

    @BindView(R.id.txtFromDate)
    TextView mTxtFromDate;

    @BindView(R.id.txtDateFrom)
    TextView mTxtDateFrom;

    @BindView(R.id.txtContent)
    TextView mTxtContent;

    @BindView(R.id.text_detail_2)
    TextView txtDetailsPhoto;

    /**
     * Layout resource for this screen; every id bound by ButterKnife in onCreate must exist in it.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fills every @BindView field from the current layout; this must run before
        // populateFromBundle touches the fields, or they would still be null.
        ButterKnife.bind(this);

        if(hasToolbar()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
            getSupportActionBar().setTitle("Preview");
        }

        // With no extras at all, every view keeps whatever its layout sets.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            populateFromBundle(bundle);
        }
    }

    /**
     * Appends one tile with a fixed PDF icon to the image container and shows the attachments
     * caption. The path is checked only when the tile is tapped, so a file that has since been
     * removed makes the tap do nothing.
     */
    private void showPdfAttachment(final String pdfPath) {

        txtDetailsPhoto.setVisibility(View.VISIBLE);

        LayoutInflater layoutInflater =
                (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = layoutInflater.inflate(R.layout.image_view_home_work, null);
        ImageView imageViewMain = view.findViewById(R.id.imageviewMain);

        View btnCross = view.findViewById(R.id.btnCross);

        // The shared tile layout carries a remove button, which this screen hides.
        btnCross.setVisibility(View.GONE);

        imageViewMain.setImageDrawable(AppUtils.getDrawable(PreviewActivity.this, R.drawable.pdf));

        imageViewMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    File file = new File(pdfPath);
                    if (file.exists()) {
                        // Share the file with the viewer app through the app's FileProvider
                        Uri uriForPDF = FileProvider.getUriForFile(PreviewActivity.this, PreviewActivity.this.getApplicationContext().getPackageName() + ".provider", file);
                        Intent openPDfIntent = new Intent(Intent.ACTION_VIEW);
                        openPDfIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // Without this grant the viewer app could not read the content URI.
                        openPDfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        openPDfIntent.setDataAndType(uriForPDF, "application/pdf");

                        try {
                            startActivity(openPDfIntent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mLinearImage.addView(view);
    }

    /**
     * Title, date and from-date each hide both their value and their label when the key is missing
     * or the string is empty. Only the title also forces both views visible otherwise; the two
     * dates rely on the visibility set in the layout.
     */
    private void populateFromBundle(Bundle args) {
        if (args.containsKey(AppUtils.EXTRA_TITLE) && !TextUtils.isEmpty(args.getString(AppUtils.EXTRA_TITLE))) {
            mTxtTitleDetail.setText(args.getString(AppUtils.EXTRA_TITLE));
            mTxtTitle.setVisibility(View.VISIBLE);
            mTxtTitleDetail.setVisibility(View.VISIBLE);
        } else {
            mTxtTitle.setVisibility(View.GONE);
            mTxtTitleDetail.setVisibility(View.GONE);
        }

        if (args.containsKey("elrivo.intent.extra.DATE") && !TextUtils.isEmpty(args.getString("elrivo.intent.extra.DATE"))) {
            mTxtTime.setText(args.getString("elrivo.intent.extra.DATE"));
        } else {
            mTxtTime.setVisibility(View.GONE);
            mTxtlblTime.setVisibility(View.GONE);
        }

        if (args.containsKey("elrivo.intent.extra.FROM_DATE") && !TextUtils.isEmpty(args.getString("elrivo.intent.extra.FROM_DATE"))) {
            mTxtFromDate.setText(args.getString("elrivo.intent.extra.FROM_DATE"));
        } else {
            mTxtFromDate.setVisibility(View.GONE);
            mTxtDateFrom.setVisibility(View.GONE);
        }

        // A missing description falls back to an empty string, so Html.fromHtml never gets null;
        // the movement method makes links in the HTML tappable.
        mTxtContent.setText(Html.fromHtml(args.getString("elrivo.intent.extra.DESCRIPTION", "")));
        mTxtContent.setMovementMethod(LinkMovementMethod.getInstance());
        // These fields are set without any checks, so a missing key gives null text.
        mTxtCreatedDate.setText(args.getString("elrivo.intent.extra.SELECTED_DATE"));
        mTxtSubject.setText(args.getString("elrivo.intent.extra.SUBJECT"));
        mTxtTeacher.setText(args.getString("elrivo.intent.extra.TEACHER"));
        mTxtClass.setText(args.getString("elrivo.intent.extra.CLASS_NAME"));

        mtxtDummyNoticeFor.setText(args.getString("extra_entity_for"));

        // Images must be laid out before the PDF tile: showImages clears the container first, so
        // reversing these calls would drop the PDF tile.
        showImages(args.getParcelableArrayList("elrivo.intent.extra.IMAGES"));

        if (args.containsKey(AppUtils.EXTRA_PDF_PATH)  && !TextUtils.isEmpty(args.getString(AppUtils.EXTRA_PDF_PATH))) {
            showPdfAttachment(args.getString(AppUtils.EXTRA_PDF_PATH));
        }
    }

    /**
     * Rebuilds the container from scratch, with one tile per URI in list order; a null or empty
     * list leaves the container empty and the caption untouched.
     */
    private void showImages(ArrayList<Uri> images) {

        int id = 0;
        mLinearImage.removeAllViews();

        if (images != null && images.size() > 0) {
            txtDetailsPhoto.setVisibility(View.VISIBLE);

            for (int i = 0; i < images.size(); i++) {
                LayoutInflater layoutInflater =
                        (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = layoutInflater.inflate(R.layout.image_view_home_work, null);
                ImageView imageViewMain = view.findViewById(R.id.imageviewMain);

                View btnCross = view.findViewById(R.id.btnCross);

                btnCross.setVisibility(View.GONE);
                // Gives each image view a sequential id starting at 0, so three images get the ids
                // 0, 1 and 2.
                imageViewMain.setId(id++);

                // Placeholder that is shown until Glide finishes loading the URI into the view.
                imageViewMain.setImageDrawable(AppUtils.getDrawable(PreviewActivity.this, R.drawable.gallery_info));
                Glide.with(this)
                        .load(images.get(i))
                        .into(imageViewMain);

                // Copy of the loop index, because the listener may only capture effectively final
                // locals.
                final int finalI = i;
                imageViewMain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The viewer receives the URI in its string form, not as a Uri.
                        String imageFilePath = String.valueOf(images.get(finalI));
                        Intent startIntent = new Intent(PreviewActivity.this, ImageFullViewActivity.class);
                        startIntent.putExtra(AppUtils.EXTRA_IMAGE_PATH, imageFilePath);
                        startActivity(startIntent);
                    }
                });
                mLinearImage.addView(view);
            }
        }
    }
}
