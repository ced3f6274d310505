/*
 * Shows a list of past works for a class or a student in a RecyclerView, loaded from one of three
 * sources that onCreateView picks from the fragment arguments: a student's day report, a JSON
 * array passed in directly, or paged requests for a teacher class. fetchStudentWorks and
 * fetchPreviousWorks post a JSON request and pass the returned array to showWorks. showWorks
 * parses it into the adapter and moves the chunkStart cursor forward; it also sets hasMoreWorks,
 * which the endless scroll listener reads to ask for the next page. Opening a work or the add
 * screen uses request code 101, and an OK result resets the cursor and reloads from the first
 * page.
 */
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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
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

import common.network.NetworkUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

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
     * Only showWorks sets this to true, and only after a page of 20 or more works; the scroll
     * listener clears it before each page request.
     */
    private boolean hasMoreWorks;
    private JsonArray works;
    /**
     * Stays 0 unless the admin student list path set it; onActivityResult uses a nonzero value to
     * reload the student report instead of class works.
     */
    private int studentId;
    private boolean isAdmin;
    /**
     * Cleared when the arguments supply a student or a JSON source, so the class fetch at the end
     * of onCreateView is skipped.
     */
    private boolean loadOnCreate = true;
    /**
     * -1 means no page has been loaded yet; after each non-empty page it holds the work id of the
     * last item and is sent as ChunkStart, e.g. a first page ending with work id 57 makes the next
     * request send 57.
     */
    private int chunkStart = -1;

    @SuppressLint("SetTextI18n")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);

        recyclerView = view.findViewById(R.id.recyclerPreviousWork);
        emptyText = view.findViewById(R.id.empty_text);
        noRecordLayout = view.findViewById(R.id.relative_no_record);
        noRecordImage = view.findViewById(R.id.image_no_record);
        // newDrawable().mutate() gives this view its own drawable state, so the colour filter
        // below does not tint other users of the same homework resource.
        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.homework).getConstantState().newDrawable().mutate();
        drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#97afc3"), PorterDuff.Mode.MULTIPLY));
        noRecordImage.setBackground(drawable);
        emptyText.setText("Work not found.");

        // Copies the tapped work's fields into extras for the detail screen; the date extras are
        // the only ones that can be missing.
        workAdapter = new PreviousWorkAdapterNew(new PreviousWorkAdapterNew.OnItemClickListener() {
            @Override
            public void onItemClick(View view, HomeworkItem work, int position) {
                Bundle bundle = new Bundle();
                bundle.putString(AppUtils.TEACHER_PROFILE_PATH, work.getTeacherProfilePath());
                bundle.putString("elrivo.intent.extra.TYPE", work.getType());
                try {
                    // Tests and Assignments keep the time in a 12-hour format with an AM/PM
                    // marker, while other types show the date only. If convertDate throws, the
                    // DATE extra is left out and the rest of the bundle is still built.
                    String date = !(work.getType().equalsIgnoreCase("Test") || work.getType().equalsIgnoreCase("Assignment")) ? DateUtils.convertDate("MM/dd/yyyy HH:mm:ss", work.getDate(), "MMM dd, yyyy") : DateUtils.convertDate("MM/dd/yyyy HH:mm:ss", work.getDate(), "MMM dd yyyy hh:mma");
                    bundle.putString("elrivo.intent.extra.DATE", date);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Kept in its own try so that a failing selected date does not drop the main
                    // date, and the reverse.
                    String selected_date = !(work.getType().equalsIgnoreCase("Test") || work.getType().equalsIgnoreCase("Assignment")) ? DateUtils.convertDate("MM/dd/yyyy HH:mm:ss", work.getSelectedDate(), "MMM dd, yyyy") : DateUtils.convertDate("MM/dd/yyyy HH:mm:ss", work.getSelectedDate(), "MMM dd yyyy hh:mma");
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
                bundle.putString(AppUtils.EXTRA_SOLUTION_FILE, work.getSolutionFile());
                bundle.putString(AppUtils.PROFILE_PIC_PATH, work.getProfilePicPath());
                bundle.putString(AppUtils.TEACHER_PROFILE_PATH, work.getTeacherProfilePath());
                bundle.putString("elrivo.intent.extra.TEACHER_ID", String.valueOf(teacherId));
                bundle.putBoolean("elrivo.intent.extra.is_admin", isAdmin);
                bundle.putBoolean("elrivo.intent.extra.is_delete", true);
                // The video keys are only added when non-empty, so the detail screen sees no key
                // at all rather than an empty string.
                if (TextUtils.isEmpty(work.getVideoThumbUrl()) == false)
                    bundle.putString(AppUtils.VIDEO_THUMB_URL, work.getVideoThumbUrl());
                if (TextUtils.isEmpty(work.getVideoUrl()) == false)
                    bundle.putString(AppUtils.VIDEO_URL, work.getVideoUrl());

                // Request code 101 is matched in onActivityResult, where an OK result reloads the
                // list.
                startActivityForResult(new Intent(getActivity(), ViewDetailsActivity.class).putExtras(bundle), 101);
            }

        });

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(workAdapter);

        // The page and totalItemsCount arguments are ignored; the next page position comes from
        // chunkStart instead.
        recyclerView.addOnScrollListener(new EndlessScrollListener(manager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (hasMoreWorks) {
                    // Clearing the flag first stops repeated scroll callbacks from sending
                    // duplicate requests while one is in flight; showWorks sets it again only when
                    // the returned page is full.
                    hasMoreWorks = false;
                    fetchPreviousWorks();
                }
            }
        });

        loadingDialog = new LoadingDialog(getActivity(), "Please wait...");

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Any other value of this key leaves loadOnCreate true, so the teacher class fetch
            // below still runs.
            if (bundle.containsKey("extra_activity_from")) {
                // The student's report replaces the teacher class fetch further down.
                if (bundle.getString("extra_activity_from").equalsIgnoreCase("Admin Student List")) {
                    loadOnCreate = false;
                    studentId = bundle.getInt("elrivo.intent.extra.STUDENT_ID");
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        loadingDialog.show();
                        fetchStudentWorks();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (bundle.containsKey("elrivo.intent.extra.JSON")) {
                // The passed array is shown without any network call. showWorks only touches the
                // adapter and views, which are already set up, so it can run before the class
                // fields below are read.
                loadOnCreate = false;
                String json = bundle.getString("elrivo.intent.extra.JSON");
                JsonParser parser = new JsonParser();
                showWorks(parser.parse(json).getAsJsonArray());
            }

            // These are read for every source. getInt gives 0 and getString gives null when a key
            // is absent, and these values go into later page requests and the add screen.
            teacherClassId = bundle.getInt("elrivo.intent.extra.TEACHER_CLASS_ID");
            teacherId = bundle.getString("elrivo.intent.extra.TEACHER_ID");
            className = bundle.getString("elrivo.intent.extra.CLASS_NAME");
            if (bundle.containsKey("elrivo.intent.extra.is_admin")) {
                isAdmin = bundle.getBoolean("elrivo.intent.extra.is_admin");
            }
        }

        // Runs only when no student report or JSON array was supplied.
        if (loadOnCreate) {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                loadingDialog.show();
                fetchPreviousWorks();
            } else {
                Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            }
        }

        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for the network callbacks and dialog dismissal; onDetach clears it, and the
        // callbacks return early through isAdded before they use it.
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses the loading dialog when the view goes away, so it does not stay on screen
        // after the list is gone.
        if (loadingDialog != null) {
            loadingDialog.dismissDialog(context);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only user type 1 gets the add item with id 2; the info item with id 1 is added for every
        // user.
        if (SessionPrefs.getUserType(getActivity()) == 1) {
            menu.add(Menu.NONE, 2, 2, "").setIcon(getResources().getDrawable(R.drawable.plus))
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        menu.add(Menu.NONE, 1, 1, "").setIcon(R.drawable.info)
                .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS |
                        MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Bundle bundle = new Bundle();
        // These cases use the item ids assigned in onCreateOptionsMenu.
        switch (item.getItemId()) {

            case 1:
                FragmentManager fm = getActivity().getSupportFragmentManager();
                ArrayList<ActionItem> items = new ArrayList<>();
                items.add(new ActionItem(R.drawable.ic_homework, "Homework", ""));
                items.add(new ActionItem(R.drawable.ic_test_color, "Test", ""));
                items.add(new ActionItem(R.drawable.ic_assignment, "Assignment", ""));
                items.add(new ActionItem(R.drawable.add_event, "Save to Calender", ""));

                // User type 2 gets four entries; every other type also gets the three approval
                // status entries, seven in total.
                if (SessionPrefs.getUserType(getActivity()) != 2) {
                    items.add(new ActionItem(R.drawable.ic_waiting, "Pending for approval", ""));
                    items.add(new ActionItem(R.drawable.ic_approved, "Approved", ""));
                    items.add(new ActionItem(R.drawable.ic_not_approved, "Not Approved", ""));
                }

                new OptionsDialog(getActivity(), items).show(fm, "");
                // Unlike case 2, this falls through to the super call and returns its result
                // rather than true.
                break;

            case 2:
                // Here DATE is a boolean flag for the holder screen, not the formatted date string
                // used in the item click bundle.
                bundle.putBoolean("elrivo.intent.extra.DATE", true);
                bundle.putString("elrivo.intent.extra.frag_tag", NewHomeworkFragment.TAG);
                bundle.putString("elrivo.intent.extra.CLASS_NAME", className);
                bundle.putInt("elrivo.intent.extra.TEACHER_CLASS_ID", teacherClassId);

                // Uses the same request code 101, so an OK result from the add screen also reloads
                // the list from the first page.
                startActivityForResult(new Intent(getActivity(), FragmentHolderActivity.class).putExtras(bundle), 101);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void fetchStudentWorks() {
        JsonObject jsonObject = new JsonObject();
        // The request asks for the report as of tomorrow, formatted as "MMM dd, yyyy", with the
        // PENDING effective text and the selected student id.
        Calendar now = Calendar.getInstance();
        now.add(Calendar.DAY_OF_YEAR, 1);
        String tomorrow = DateUtils.formatDate("MMM dd, yyyy", now.getTimeInMillis());
        jsonObject.addProperty("DbCon", SessionPrefs.getDbCon(getActivity()));
        jsonObject.addProperty("EffectiveDate", tomorrow);
        jsonObject.addProperty("EffectiveText", "PENDING");
        jsonObject.addProperty("StudentId", studentId);

        ApiClient.getInstance(getActivity()).getService().getStudentDayReport(AppUtils.getToken(getActivity()), jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The reply can arrive after the fragment was detached; getString, the views and
                // the dialog need it attached.
                if (!isAdded()) return;
                String msg;
                if (response.isSuccessful() && response.body() != null) {
                    // An OK status only closes the dialog and leaves the list as it is; only
                    // Success carries a DayReport with a Works array.
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("OK")) {
                        if (loadingDialog != null)
                            loadingDialog.dismissDialog(getActivity());
                        return;
                    } else if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        JsonObject dayReport = response.body().getAsJsonObject("DayReport");
                        works = dayReport.getAsJsonArray("Works");
                        showWorks(works);
                        // The report is whole: no class pages follow it.
                        hasMoreWorks = false;
                    } else {
                        // Any other status shows the server's Message text.
                        msg = response.body().get("Message").getAsString();
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A non-2xx response or an empty body shows the HTTP status message.
                    msg = response.message();
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
                // Reached on every path except the OK status, which closes the dialog itself
                // before returning.
                if (loadingDialog != null)
                    loadingDialog.dismissDialog(getActivity());
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (!isAdded()) return;
                Toast.makeText(getActivity(), getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (loadingDialog != null)
                    loadingDialog.dismissDialog(getActivity());
            }
        });

    }

    /**
     * The chunk size of 20 matches the full-page test in showWorks; changing one without the other
     * breaks paging.
     */
    private void fetchPreviousWorks() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("DbCon", SessionPrefs.getDbCon(getActivity()));
        jsonObject.addProperty("TeacherClassId", teacherClassId);
        jsonObject.addProperty("ChunkSize", 20);
        jsonObject.addProperty("ChunkStart", chunkStart);
        ApiClient.getInstance(context).getService().getPreviousWorks(AppUtils.getToken(getActivity()), jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!isAdded()) return;
                String msg;
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        // A JSON null PrevWorks leaves the current list and its visibility
                        // unchanged, without showing the empty view.
                        if (!response.body().get("PrevWorks").isJsonNull()) {
                            JsonArray array = response.body().getAsJsonArray("PrevWorks");

                            showWorks(array);
                        }
                    } else {
                        msg = response.body().get("Message").getAsString();
                        // context is non-null here because the isAdded check above passed.
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    msg = response.message();
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
                if (loadingDialog != null)
                    loadingDialog.dismissDialog(context);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (!isAdded()) return;
                Toast.makeText(context, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (loadingDialog != null)
                    loadingDialog.dismissDialog(context);
            }
        });
    }

    /**
     * Parses each element of the array into a HomeworkItem, adds them to the adapter, and sets
     * list visibility, the chunkStart cursor and hasMoreWorks.
     */
    private void showWorks(JsonArray array) {
        GsonBuilder builder = new GsonBuilder();
        // Lenient parsing, plus the BooleanTypeAdapter registered for primitive boolean fields,
        // shapes how each HomeworkItem field is read from the server JSON.
        builder.setLenient();
        builder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
        Gson gson = builder.create();
        ArrayList<HomeworkItem> items = new ArrayList<>();
        // An empty first page hides the list and shows the empty view; an empty later page keeps
        // the works already shown.
        if (array.size() > 0) {
            // On the first page, old items are removed so that a reload after chunkStart is reset
            // replaces the list instead of appending to it.
            if (chunkStart == -1) {
                workAdapter.clearItems();
            }
            for (int i = 0; i < array.size(); i++) {
                HomeworkItem item = gson.fromJson(array.get(i).getAsJsonObject(), HomeworkItem.class);
                // Every item parsed here is flagged as a previous work before it reaches the
                // adapter.
                item.setPreviousWork(true);
                items.add(item);
                // The next page starts after the last loaded work
                chunkStart = item.getWorkId();
            }
            workAdapter.addItems(items);
            // notifyDataSetChanged redraws the whole list after the batch is added.
            workAdapter.notifyDataSetChanged();
            noRecordLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // A page of 20 or more suggests more works remain; a shorter page leaves the flag as
            // it was, which after a scroll fetch is false, so scrolling stops asking.
            if (array.size() >= 20)
                hasMoreWorks = true;
        } else if (chunkStart == -1) {
            noRecordLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    // Resetting to -1 makes the next showWorks clear the adapter and makes the
                    // class request start from the beginning.
                    chunkStart = -1;
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        // The dialog is shown again here because the fetch methods only dismiss it
                        // and never show it.
                        loadingDialog.show();
                        // The admin student list reloads the student's report, not class works.
                        if (studentId != 0)
                            fetchStudentWorks();
                        else
                            fetchPreviousWorks();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }
}
