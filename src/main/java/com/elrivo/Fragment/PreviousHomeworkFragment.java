package com.elrivo.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrivo.R;
import com.elrivo.adapter.BooleanTypeAdapter;
import com.elrivo.adapter.PreviousWorkAdapterNew;
import com.elrivo.api.ApiClient;
import com.elrivo.model.ActionItem;
import com.elrivo.model.HomeworkItem;
import com.elrivo.ui.FragmentHolderActivity;
import com.elrivo.ui.ViewDetailsActivity;
import com.elrivo.ui.widget.OptionsDialog;
import com.elrivo.utils.AppUtils;
import com.elrivo.utils.DateUtils;
import com.elrivo.utils.EndlessScrollListener;
import com.elrivo.utils.LoadingDialog;
import com.elrivo.utils.SessionPrefs;

import network.util.NetworkChecker;

import e.f.c.f_2;
import e.f.c.g_2;
import e.f.c.i_2;
import e.f.c.o_2;
import e.f.c.q;

import java.util.ArrayList;
import java.util.Calendar;

import p.b_2;
import p.r;

public class PreviousHomeworkFragment extends Fragment {

    private Context context;
    private LoadingDialog loadingDialog;
    public static String TAG = "PreviousHomeworkFragment";
    RecyclerView recyclerView;
    RelativeLayout noRecordLayout;
    ImageView noRecordImage;
    TextView emptyText;
    private PreviousWorkAdapterNew workAdapter;
    private int teacherClassId;
    private String teacherId;
    private String className;
    /**
     * Becomes true only when a page of at least 20 works arrives. It guards the next
     * scroll-triggered fetch.
     */
    private boolean hasMoreWorks;
    private i_2 works;
    private int studentId;
    private boolean isAdmin;
    private boolean loadOnCreate = true;
    /**
     * -1 means the next fetch is the first page. After a load it holds the id of the last work
     * shown.
     */
    private int chunkStart = -1;

    @SuppressLint("SetTextI18n")
    @Nullable
    @Override
    public View H0(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerPreviousWork);
        emptyText = (TextView) view.findViewById(R.id.empty_text);
        noRecordLayout = (RelativeLayout) view.findViewById(R.id.relative_no_record);
        noRecordImage = (ImageView) view.findViewById(R.id.image_no_record);
        // The drawable is copied and mutated before the tint so the color filter stays on this
        // copy and does not recolor other users of the same resource.
        Drawable drawable = c.g.e.a.f(F(), R.drawable.homework).getConstantState().newDrawable().mutate();
        drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#97afc3"), PorterDuff.Mode.MULTIPLY));
        noRecordImage.setBackground(drawable);
        emptyText.setText("Work not found.");

        workAdapter = new PreviousWorkAdapterNew(new PreviousWorkAdapterNew.OnItemClickListener() {
            @Override
            public void onItemClick(View view, HomeworkItem work, int position) {
                Bundle bundle = new Bundle();
                bundle.putString(AppUtils.TEACHER_PROFILE_PATH, work.getTeacherProfilePath());
                bundle.putString("elrivo.intent.extra.TYPE", work.getType());
                // If the type is null or the date cannot be parsed, the exception is swallowed and
                // the DATE key is left out of the bundle.
                try {
                    // Test and Assignment dates keep the time of day: a 24-hour input time like
                    // 14:30:00 comes out as 02:30PM. Other types show only the day.
                    String date = !(work.getType().equalsIgnoreCase("Test") || work.getType().equalsIgnoreCase("Assignment")) ? DateUtils.convertDate("MM/dd/yyyy HH:mm:ss", work.getDate(), "MMM dd, yyyy") : DateUtils.convertDateTime("MM/dd/yyyy HH:mm:ss", work.getDate(), "MMM dd yyyy hh:mma");
                    bundle.putString("elrivo.intent.extra.DATE", date);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    String selected_date = !(work.getType().equalsIgnoreCase("Test") || work.getType().equalsIgnoreCase("Assignment")) ? DateUtils.convertDate("MM/dd/yyyy HH:mm:ss", work.getSelectedDate(), "MMM dd, yyyy") : DateUtils.convertDateTime("MM/dd/yyyy HH:mm:ss", work.getSelectedDate(), "MMM dd yyyy hh:mma");
                    bundle.putString("elrivo.intent.extra.SELECTED_DATE", selected_date);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                bundle.putString("elrivo.intent.extra.DESCRIPTION", work.getDescription());
                bundle.putString("elrivo.intent.extra.SUBJECT", work.getSubject());
                bundle.putString("elrivo.intent.extra.TEACHER", work.getTeacherName());
                bundle.putString("elrivo.intent.extra.CLASS_NAME", work.getClassName());
                bundle.putInt("elrivo.intent.extra.WORK_ID", work.getWorkId());
                bundle.putInt("elrivo.intent.extra.APPROVAL_STATUS", work.getApprovalStatus());
                bundle.putString("elrivo.intent.extra.CALL_FROM", PreviousHomeworkFragment.class.getSimpleName());
                bundle.putParcelableArrayList("elrivo.intent.extra.IMAGES", work.getImages());
                bundle.putBoolean("elrivo.intent.extra.enable_comment", work.isCommentEnabled());
                bundle.putBoolean("elrivo.intent.extra.is_solution", work.isSolution());
                bundle.putString(AppUtils.PROFILE_PIC_PATH, work.getProfilePicPath());
                bundle.putString(AppUtils.TEACHER_PROFILE_PATH, work.getTeacherProfilePath());
                // When no teacher id was passed in, this is the text "null", not an absent key.
                bundle.putString("elrivo.intent.extra.TEACHER_ID", String.valueOf(teacherId));
                bundle.putBoolean("elrivo.intent.extra.is_admin", isAdmin);
                bundle.putBoolean("elrivo.intent.extra.is_delete", true);
                // The video keys are added only when non-empty, so the details screen sees them as
                // missing rather than blank.
                if (TextUtils.isEmpty(work.getVideoThumbUrl()) == false)
                    bundle.putString(AppUtils.VIDEO_THUMB_URL, work.getVideoThumbUrl());
                if (TextUtils.isEmpty(work.getVideoUrl()) == false)
                    bundle.putString(AppUtils.VIDEO_URL, work.getVideoUrl());

                // Request code 101 is shared with the add screen below. A RESULT_OK from either
                // one reloads the list from the first page.
                W1(new Intent(F(), ViewDetailsActivity.class).putExtras(bundle), 101);
            }

        });

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(F(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(workAdapter);

        recyclerView.addOnScrollListener(new EndlessScrollListener(manager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // The flag is cleared before fetching so repeated scroll callbacks cannot start
                // overlapping requests. Only a full page in showWorks sets it again.
                if (hasMoreWorks) {
                    hasMoreWorks = false;
                    fetchPreviousWorks();
                }
            }
        });

        loadingDialog = new LoadingDialog(F(), "Please wait...");

        Bundle bundle = K();
        if (bundle != null) {
            if (bundle.containsKey("extra_activity_from")) {
                // loadOnCreate stays true on this path, so the teacher class fetch further down
                // also runs after the student report request.
                if (bundle.getString("extra_activity_from").equalsIgnoreCase("Admin Student List")) {
                    studentId = bundle.getInt("elrivo.intent.extra.STUDENT_ID");
                    if (NetworkChecker.isConnected(F())) {
                        loadingDialog.show();
                        fetchStudentWorks();
                    } else {
                        Toast.makeText(F(), h0(R.string.no_network), Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (bundle.containsKey("elrivo.intent.extra.JSON")) {
                // Works passed in as JSON are shown directly, and the network fetch below is
                // skipped.
                loadOnCreate = false;
                String json = bundle.getString("elrivo.intent.extra.JSON");
                q parser = new q();
                showWorks(parser.c(json).j());
            }

            // These are read after the JSON works are shown. showWorks does not use them.
            teacherClassId = bundle.getInt("elrivo.intent.extra.TEACHER_CLASS_ID");
            teacherId = bundle.getString("elrivo.intent.extra.TEACHER_ID");
            className = bundle.getString("elrivo.intent.extra.CLASS_NAME");
            if (bundle.containsKey("elrivo.intent.extra.is_admin")) {
                isAdmin = bundle.getBoolean("elrivo.intent.extra.is_admin");
            }
        }

        if (loadOnCreate) {
            if (NetworkChecker.isConnected(F())) {
                loadingDialog.show();
                fetchPreviousWorks();
            } else {
                Toast.makeText(F(), h0(R.string.no_network), Toast.LENGTH_SHORT).show();
            }
        }

        return view;
    }

    @Override
    public void A0(@NonNull Context context) {
        super.A0(context);
        this.context = context;
    }

    @Override
    public void D0(@Nullable Bundle savedInstanceState) {
        super.D0(savedInstanceState);
        K1(true);
    }

    @Override
    public void K0() {
        super.K0();
        // Closes a loading dialog that may still be showing.
        if (loadingDialog != null) {
            loadingDialog.dismissDialog(context);
        }
    }

    @Override
    public void L0() {
        super.L0();
        context = null;
    }

    @Override
    public void G0(Menu menu, MenuInflater inflater) {
        // Only user type 1 gets the add button, which is menu item 2.
        if (SessionPrefs.getUserType(F()) == 1) {
            menu.add(0, 2, 2, "").setIcon(b0().getDrawable(R.drawable.plus))
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        menu.add(0, 1, 1, "").setIcon(R.drawable.info)
                .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS |
                        MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }

    @Override
    public boolean R0(MenuItem item) {

        Bundle bundle = new Bundle();
        switch (item.getItemId()) {

            case 1:
                androidx.fragment.app.i_2 fm = F().y();
                ArrayList<ActionItem> items = new ArrayList<>();
                items.add(new ActionItem(R.drawable.ic_homework, "Homework", ""));
                items.add(new ActionItem(R.drawable.ic_test_color, "Test", ""));
                items.add(new ActionItem(R.drawable.ic_assignment, "Assignment", ""));
                items.add(new ActionItem(R.drawable.add_event, "Save to Calender", ""));

                // User type 2 does not see the approval status entries.
                if (SessionPrefs.getUserType(F()) != 2) {
                    items.add(new ActionItem(R.drawable.ic_waiting, "Pending for approval", ""));
                    items.add(new ActionItem(R.drawable.ic_approved, "Approved", ""));
                    items.add(new ActionItem(R.drawable.ic_not_approved, "Not Approved", ""));
                }

                new OptionsDialog(F(), items).j2(fm, "");
                break;

            case 2:
                bundle.putBoolean("elrivo.intent.extra.DATE", true);
                bundle.putString("elrivo.intent.extra.frag_tag", NewHomeworkFragment.TAG);
                bundle.putString("elrivo.intent.extra.CLASS_NAME", className);
                bundle.putInt("elrivo.intent.extra.TEACHER_CLASS_ID", teacherClassId);

                W1(new Intent(F(), FragmentHolderActivity.class).putExtras(bundle), 101);
                return true;
        }

        return super.R0(item);
    }

    /**
     * Requests the report for tomorrow's date, formatted "MMM dd, yyyy", with the text PENDING.
     */
    private void fetchStudentWorks() {
        o_2 jsonObject = new o_2();
        Calendar now = Calendar.getInstance();
        now.add(Calendar.DAY_OF_YEAR, 1);
        String tomorrow = DateUtils.formatMillis("MMM dd, yyyy", now.getTimeInMillis());
        jsonObject.x("DbCon", SessionPrefs.getDbCon(F()));
        jsonObject.x("EffectiveDate", tomorrow);
        jsonObject.x("EffectiveText", "PENDING");
        jsonObject.w("StudentId", studentId);

        ApiClient.getInstance(F()).getApiService().getStudentDayReport(AppUtils.getAuthHeader(F()), jsonObject).K0(new p.d_2<o_2>() {
            @Override
            @SuppressLint("SetTextI18n")
            public void a(b_2<o_2> call, r<o_2> response) {
                String msg;
                if (response.d() && response.a() != null) {
                    // An "OK" status shows nothing. The dialog is closed here because the return
                    // skips the dismiss at the end.
                    if (response.a().D("Status").m().equalsIgnoreCase("OK")) {
                        if (loadingDialog != null)
                            loadingDialog.dismissDialog(F());
                        return;
                    } else if (response.a().D("Status").m().equalsIgnoreCase("Success")) {
                        // Keeps the Works array of the day report in the works field before
                        // showing it.
                        o_2 jsonObject = response.a().F("DayReport");
                        works = jsonObject.E("Works");
                        showWorks(works);
                    } else {
                        msg = response.a().D("Message").m();
                        Toast.makeText(F(), msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    msg = response.e();
                    Toast.makeText(F(), msg, Toast.LENGTH_SHORT).show();
                }
                if (loadingDialog != null)
                    loadingDialog.dismissDialog(F());
            }

            @Override
            public void b(b_2<o_2> call, Throwable t) {
                Toast.makeText(F(), h0(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (loadingDialog != null)
                    loadingDialog.dismissDialog(F());
            }
        });

    }

    /**
     * Fetches one page of 20 works for the teacher class. ChunkStart is -1 for the first page, and
     * after that it is the id of the last loaded work.
     */
    private void fetchPreviousWorks() {
        o_2 jsonObject = new o_2();
        jsonObject.x("DbCon", SessionPrefs.getDbCon(F()));
        jsonObject.w("TeacherClassId", teacherClassId);
        // This size must match the 20 that showWorks checks to decide whether more pages exist.
        jsonObject.w("ChunkSize", 20);
        jsonObject.w("ChunkStart", chunkStart);
        ApiClient.getInstance(context).getApiService().getPreviousWorks(AppUtils.getAuthHeader(F()), jsonObject).K0(new p.d_2<o_2>() {
            @Override
            public void a(b_2<o_2> call, r<o_2> response) {
                String msg;
                if (response.d() && response.a() != null) {
                    if (response.a().D("Status").m().equalsIgnoreCase("Success")) {
                        // When this check fails, nothing is shown and the list keeps its current
                        // rows.
                        if (!response.a().D("PrevWorks").o()) {
                            i_2 array = response.a().E("PrevWorks");

                            showWorks(array);
                        }
                    } else {
                        msg = response.a().D("Message").m();
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    msg = response.e();
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
                // The dialog is closed on every response branch. The failure callback closes it as
                // well.
                if (loadingDialog != null)
                    loadingDialog.dismissDialog(context);
            }

            @Override
            public void b(b_2<o_2> call, Throwable t) {
                Toast.makeText(context, h0(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (loadingDialog != null)
                    loadingDialog.dismissDialog(context);
            }
        });
    }

    /**
     * Parses each element into a HomeworkItem, marks it as a previous work and adds it to the
     * adapter. BooleanTypeAdapter handles every boolean field.
     */
    private void showWorks(i_2 array) {
        g_2 builder = new g_2();
        builder.c();
        builder.d(boolean.class, new BooleanTypeAdapter());
        f_2 gson = builder.b();
        ArrayList<HomeworkItem> items = new ArrayList<>();
        // An empty array hides the list and shows the empty view, whatever was loaded before.
        if (array.size() > 0) {
            // Rows are cleared only for the first page, so later pages are appended.
            if (chunkStart == -1) {
                workAdapter.clearItems();
            }
            for (int i = 0; i < array.size(); i++) {
                HomeworkItem item = gson.f(array.v(i).k(), HomeworkItem.class);
                item.setPreviousWork(true);
                items.add(item);
                // The next page starts after the last loaded work
                chunkStart = item.getWorkId();
            }
            workAdapter.addItems(items);
            workAdapter.i();
            noRecordLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // A full page of 20 allows another fetch on scroll. A shorter page, say 13 rows,
            // leaves hasMoreWorks false and ends paging.
            if (array.size() >= 20)
                hasMoreWorks = true;
        } else {
            noRecordLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

    }

    @Override
    public void y0(int requestCode, int resultCode, Intent data) {
        super.y0(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    // Resetting to -1 makes the reload replace the rows instead of appending after
                    // the last loaded work.
                    chunkStart = -1;
                    if (NetworkChecker.isConnected(F())) {
                        loadingDialog.show();
                        fetchPreviousWorks();
                    } else {
                        Toast.makeText(F(), h0(R.string.no_network), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }
}
