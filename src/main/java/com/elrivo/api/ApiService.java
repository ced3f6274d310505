/*
 * Declares the server's endpoints for Retrofit, which ApiClient turns into one implementation per
 * server address. Every method has the same shape: the token goes in the Authorization header, and
 * the request is a JsonObject body written out as-is by the Gson converter. The reply comes back
 * as an untyped JsonObject. A call does nothing until it is enqueued or executed, and each Call
 * object can run only once.
 */
package com.elrivo.api;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The school server's endpoints. Each one is a POST to api/{methodName} with the session token
 * as the Authorization header and the request as a JSON body; the answer is a JSON object with
 * "Status", "Message" and the data.
 */
public interface ApiService {

    /**
     * Paths have no leading '/', so they resolve under the base URL's path; e.g. a base ending in
     * /school/ gives /school/api/fetchSearchStudents. A leading '/' would resolve from the host
     * root instead.
     */
    @POST("api/fetchSearchStudents")
    Call<JsonObject> fetchSearchStudents(@Header("Authorization") String token, @Body JsonObject body);

    @POST("api/getFreeTeachers")
    Call<JsonObject> getFreeTeachers(@Header("Authorization") String token, @Body JsonObject body);

    @POST("api/getTimeTable")
    Call<JsonObject> getTimeTable(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * Replies are untyped, so a renamed key on the server fails only where the caller reads it,
     * not here.
     */
    @POST("api/getClassResults")
    Call<JsonObject> getClassResults(@Header("Authorization") String token, @Body JsonObject body);

    @POST("api/getClassTermResults")
    Call<JsonObject> getClassTermResults(@Header("Authorization") String token, @Body JsonObject body);

    @POST("api/getStudentResults")
    Call<JsonObject> getStudentResults(@Header("Authorization") String token, @Body JsonObject body);

    @POST("api/getStudentTermResults")
    Call<JsonObject> getStudentTermResults(@Header("Authorization") String token, @Body JsonObject body);

    @POST("api/getClassSubjects")
    Call<JsonObject> getClassSubjects(@Header("Authorization") String token, @Body JsonObject body);

    @POST("api/getStudentSubjects")
    Call<JsonObject> getStudentSubjects(@Header("Authorization") String token, @Body JsonObject body);

    @POST("api/getTeacherSubjects")
    Call<JsonObject> getTeacherSubjects(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * Each call is a separate request; when several are enqueued, their callbacks can arrive in
     * any order.
     */
    @POST("api/postAdminClasses")
    Call<JsonObject> postAdminClasses(@Header("Authorization") String token, @Body JsonObject body);

    @POST("api/postTeacherClasses")
    Call<JsonObject> postTeacherClasses(@Header("Authorization") String token, @Body JsonObject body);

    @POST("api/getNotifications")
    Call<JsonObject> getNotifications(@Header("Authorization") String token, @Body JsonObject body);

    @POST("api/markNotificationRead")
    Call<JsonObject> markNotificationRead(@Header("Authorization") String token, @Body JsonObject body);

    @POST("api/getWorkSeens")
    Call<JsonObject> getWorkSeens(@Header("Authorization") String token, @Body JsonObject body);

    @POST("api/getScheduleAttendees")
    Call<JsonObject> getScheduleAttendees(@Header("Authorization") String token, @Body JsonObject body);

    @POST("api/getNotice")
    Call<JsonObject> getNotice(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * Running the same Call object twice throws IllegalStateException; a retry needs call.clone().
     */
    @POST("api/getWork")
    Call<JsonObject> getWork(@Header("Authorization") String token, @Body JsonObject body);

    @POST("api/approveWork")
    Call<JsonObject> approveWork(@Header("Authorization") String token, @Body JsonObject body);

    @POST("api/rejectWork")
    Call<JsonObject> rejectWork(@Header("Authorization") String token, @Body JsonObject body);

    @POST("api/deleteWork")
    Call<JsonObject> deleteWork(@Header("Authorization") String token, @Body JsonObject body);

    @POST("api/updateWork")
    Call<JsonObject> updateWork(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * Delete, approve, reject and update send whatever keys the caller puts in the body; this
     * interface adds no fields and checks none.
     */
    @POST("api/deleteNotice")
    Call<JsonObject> deleteNotice(@Header("Authorization") String token, @Body JsonObject body);

    @POST("api/enableComment")
    Call<JsonObject> enableComment(@Header("Authorization") String token, @Body JsonObject body);

    @POST("api/markWorkSeen")
    Call<JsonObject> markWorkSeen(@Header("Authorization") String token, @Body JsonObject body);

    @POST("api/markNoticeSeen")
    Call<JsonObject> markNoticeSeen(@Header("Authorization") String token, @Body JsonObject body);

    @POST("api/fetchTeacherClasses")
    Call<JsonObject> fetchTeacherClasses(@Header("Authorization") String token, @Body JsonObject body);

    @POST("api/fetchTimeTable")
    Call<JsonObject> fetchTimeTable(@Header("Authorization") String token, @Body JsonObject body);

    @POST("api/fetchStudentTimeTable")
    Call<JsonObject> fetchStudentTimeTable(@Header("Authorization") String token, @Body JsonObject body);

    @POST("api/getNotices")
    Call<JsonObject> getNotices(@Header("Authorization") String token, @Body JsonObject body);

    @POST("api/getWorks")
    Call<JsonObject> getWorks(@Header("Authorization") String token, @Body JsonObject body);

    @POST("api/getStudentDayReport")
    Call<JsonObject> getStudentDayReport(@Header("Authorization") String token, @Body JsonObject body);

    @POST("api/getPreviousWorks")
    Call<JsonObject> getPreviousWorks(@Header("Authorization") String token, @Body JsonObject body);

    @POST("api/getStudentNotices")
    Call<JsonObject> getStudentNotices(@Header("Authorization") String token, @Body JsonObject body);

    @POST("api/getTeacherNotices")
    Call<JsonObject> getTeacherNotices(@Header("Authorization") String token, @Body JsonObject body);

    @POST("api/getParentNotices")
    Call<JsonObject> getParentNotices(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * The token is passed on every call rather than stored here, so a new session token takes
     * effect on the next request.
     */
    @POST("api/changePassword")
    Call<JsonObject> changePassword(@Header("Authorization") String token, @Body JsonObject body);
}
