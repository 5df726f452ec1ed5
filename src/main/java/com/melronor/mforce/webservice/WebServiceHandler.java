/*
 * Builds request URLs for a fixed set of server endpoints, sends them, and hands the raw response
 * text back to the caller without parsing it. Each private URL helper appends an endpoint name and
 * a query string to MAIN_URL, or returns UPLOAD_URL unchanged. Each public invoke method pairs
 * with one helper: it builds the URL, creates a new HTTPGetFunction or HTTPPostFunction for it,
 * sends the request, and turns a null reply into an empty string. The four JSON-body methods go
 * through HTTPPostFunction, and the other string-returning methods go through HTTPGetFunction. The
 * two attachment uploads go through Webservices and return a boolean instead of text.
 */
package com.melronor.mforce.webservice;

import android.content.Context;
import android.net.Uri;

import com.melronor.mforce.Util.Log;
import com.melronor.mforce.model.CloseRequest;
import com.melronor.mforce.model.TaskSubmissionRequest;
import com.melronor.mforce.test.ConnException;
import com.melronor.mforce.test.Webservices;

import org.json.JSONException;
import org.json.JSONObject;

public class WebServiceHandler {
	
	/**
	 * Set once by the constructor and passed to every HTTPGetFunction and HTTPPostFunction this
	 * class creates.
	 */
	private Context mContext;
	/**
	 * Each invoke call overwrites one of these two fields with a new instance. They only ever hold
	 * the most recent request, and calls on one handler from several threads share them.
	 */
	private HTTPGetFunction mHttpGetFunction;
	private HTTPPostFunction mHttpPostFunction;
	/**
	 * These are public static and not final, so any code may reassign them. Every URL built after
	 * such a change, by any handler instance, uses the new value.
	 */
	public static String GENERIC_TOKEN = "YOUR_GENERIC_TOKEN";
	/**
	 * MAIN_URL ends with a slash, so the helpers append the endpoint name directly, e.g. MAIN_URL
	 * + "CloseIssue".
	 */
	public static String MAIN_URL = "http://api.example/Wcf/IMSService.svc/";
	/**
	 * Used whole by both attachment uploads, with nothing appended.
	 */
	public static String UPLOAD_URL = "http://api.example/UploadFiles.ashx";
	String TAG = "WebServiceHandler";
	
	/**
	 * No request is sent here. Each invoke method builds its own request object on demand.
	 */
	public WebServiceHandler(Context context){
		mContext = context;
	}
	
	/**
	 * For usertoken "t1" and count 5, this returns MAIN_URL +
	 * "GetTicketNumbersUnique?usertoken=t1&count=5". The int is written in decimal by string
	 * concatenation.
	 */
	private String getTicketNumbersUniqueURL(String usertoken, int count ) {
		String url = MAIN_URL+"GetTicketNumbersUnique?usertoken="+usertoken+"&count="+count;
		return url;
	}
	/**
	 * The ticket number and token are appended as given, without Uri.encode, so callers pass
	 * values that are already valid in a query string.
	 */
	private String issueDetailsURL(String usertoken, String ticketNumber ) {
		String url = MAIN_URL+"IssueDetails?usertoken="+usertoken+"&ticketNumber="+ticketNumber;
		return url;
	}
	
	private String categoryLibDownloadURL(String userToken) {
		String url = MAIN_URL+"CategoryLibDownload?usertoken="+userToken;
		return url;
	}
	
	private String inspectionCategoryLibDownloadURL(String userToken) {
		String url = MAIN_URL+"InspectionCategoryLibDownload?usertoken="+userToken;
		return url;
	}
	
	/**
	 * Only loginid and password pass through Uri.encode, so a password "a&b" is sent as "a%26b"
	 * and cannot start a new parameter. langCode and genToken are appended as given.
	 */
	private String inspectorLoginURL(String loginid, String password, String langCode, String genToken) {
		String url = MAIN_URL+"InspectorLogin?loginid="+Uri.encode(loginid)+"&password="+Uri.encode(password)+"&langcode="+langCode+"&gentoken="+genToken;
		return url;
	}
	/**
	 * Only loginid is encoded here. genToken is appended unchanged, as in the login helpers.
	 */
	private String inspectorForgotURL(String loginid, String genToken) {
		String url = MAIN_URL+"ForgotPassword?loginid="+Uri.encode(loginid)+"&gentoken="+genToken;
		return url;
	}
	/**
	 * lat and lon arrive as strings, so the decimal format the server sees is whatever the caller
	 * produced.
	 */
	private String calculateTSPURL(String taskids, String lat, String lon, String usertoken) {
		String url = MAIN_URL+"CalculateTSP?taskasdids="+taskids+"&lat="+lat+"&lon="+lon+"&usertoken="+usertoken;
		return url;
	}
	
	/**
	 * Same InspectorLogin endpoint as inspectorLoginURL, but the langcode parameter is left out
	 * entirely.
	 */
	private String inspectorLoginOfflineURL(String loginid, String password, String genToken) {
		String url = MAIN_URL+"InspectorLogin?loginid="+Uri.encode(loginid)+"&password="+Uri.encode(password)+"&gentoken="+genToken;
		return url;
	}
	
	private String inspectionTasksURL(String usertoken ) {
		String url = MAIN_URL+"InspectionTasks?usertoken="+usertoken;
		return url;
	}
	

	private String inspectionTaskDetailsURL(String usertoken, String taskId ) {
		String url = MAIN_URL+"InspectionTasksDetails?usertoken="+usertoken+"&taskid="+taskId;
		return url;
	}
	
	/**
	 * Shares the IssueSearch endpoint with issueSearchByCategoryURL. The two differ only in which
	 * query keys they send.
	 */
	private String issueSearchURL(String issueNumber, String plotAddress, String usertoken ) {
		String url = MAIN_URL+"IssueSearch?issueNumber="+issueNumber+"&plotAddress="+plotAddress+"&usertoken="+usertoken;
		return url;
	}
	/**
	 * fromdate and todate are appended as given, so their format is set by the caller.
	 */
	private String issueSearchByCategoryURL(String inspectioncategory, String fromdate, String todate, String usertoken ) {
		String url = MAIN_URL+"IssueSearch?inspectioncategory="+inspectioncategory+"&fromdate="+fromdate+"&todate="+todate+"&usertoken="+usertoken;
		return url;
	}
	
	private String inspectorLocationUpdateURL(String latitude, String longitude, String usertoken ) {
		String url = MAIN_URL+"InspectorLocationUpdate?lat="+latitude+"&lon="+longitude+"&usertoken="+usertoken;
		return url;
	}
	
	private String updateDeviceInventoryURL(String imeinumber, String usertoken, String MFORCEversion) {
		String url = MAIN_URL+"UpdateDeviceInventory?imeinumber="+imeinumber+"&usertoken="+usertoken+"&MFORCEversion="+MFORCEversion;
		return url;
	}
	

	/**
	 * The POST endpoints carry no query string. Everything, including any token, travels in the
	 * JSON body.
	 */
	private String inspectionTaskSubmissionURL() {
		String url = MAIN_URL+"InspectionTaskSubmission";
		return url;
	}
	
	private String inspectionTaskUploadURL() {
		String url = UPLOAD_URL;
		return url;
	}
	
	private String closeIssueURL() {
		String url = MAIN_URL+"CloseIssue";
		return url;
	}
	
	private String checkDuplicateIssueURL() {
		String url = MAIN_URL+"CheckDuplicateIssue";
		return url;
	}
	
	private String notificationsURL(String usertoken ) {
		String url = MAIN_URL+"Notifications?usertoken="+usertoken;
		return url;
	}
	
	private String currentDateTimeURL(String usertoken ) {
		String url = MAIN_URL+"CurrentDateTime?usertoken="+usertoken;
		return url;
	}
	
	private String getDashboardTargetsURL(String usertoken ) {
		String url = MAIN_URL+"GetDashboardTargets?usertoken="+usertoken;
		return url;
	}
	
	private String getInspectorsMonthlyCalenderURL(String usertoken ) {
		String url = MAIN_URL+"GetInspectorsMonthlyCalender?usertoken="+usertoken;
		return url;
	}
	
	private String TSPTasksURL(String usertoken ) {
		String url = MAIN_URL+"TSPTasks?usertoken="+usertoken;
		return url;
	}
	
	private String TSPReadyURL(String usertoken ) {
		String url = MAIN_URL+"TSPReady?usertoken="+usertoken;
		return url;
	}
	
	private String notificationReadURL(String usertoken,String noteId) {
		String url = MAIN_URL+"NotificationRead?usertoken="+usertoken+"&noteId="+noteId;
		return url;
	}
	
	private String taskDeliveryResponseURL(String taskid,String usertoken) {
		String url = MAIN_URL+"TaskDeliveryResponse?taskid="+taskid+"&usertoken="+usertoken;
		return url;
	}
	
	private String getSelectedDayTaskDetailsURL(String usertoken,String selectedday) {
		String url = MAIN_URL+"GetSelectedDayTaskDetails?usertoken="+usertoken+"&selectedday="+selectedday;
		return url;
	}
	
	
	/**
	 * Serializes the request with JSONParser, parses that text back into a JSONObject, and nests
	 * it under one key before posting. For a request that serializes to {"a":1}, the body sent is
	 * {"Submission":{"a":1}}.
	 */
	public String invokeInspectionTaskSubmissionWebservice(TaskSubmissionRequest request) {
		String URL = inspectionTaskSubmissionURL();
		String jsonString = "";
		mHttpPostFunction = new HTTPPostFunction(mContext, URL);
		jsonString = JSONParser.convertObjectToJSONString(request);
		// The request body is wrapped in a "Submission" object
		JSONObject jsonObjectFinal = new JSONObject();
		// Stays null if parsing fails. The exception is then only printed, "Submission" is never
		// added, and the body posted is "{}".
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonString);
			jsonObjectFinal.put("Submission", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mHttpPostFunction.addEntity(jsonObjectFinal.toString());
		jsonString = mHttpPostFunction.PostData();
		String result = "";
		// Every string-returning invoke method ends this way, so callers test for an empty string
		// rather than null.
		if (jsonString == null)
			result = "";
		else
			result = jsonString;
		return result;
	}
	
	/**
	 * Posts the given object exactly as it is, with no "Submission" wrapper added, so the caller
	 * supplies the full body. A null object throws NullPointerException at toString().
	 */
	public String invokeInspectionTaskSubmissionWebservice(JSONObject object) {
		String URL = inspectionTaskSubmissionURL();
		String jsonString = "";
		mHttpPostFunction = new HTTPPostFunction(mContext, URL);
		mHttpPostFunction.addEntity(object.toString());
		jsonString = mHttpPostFunction.PostData();
		String result = "";
		if (jsonString == null)
			result = "";
		else
			result = jsonString;
		return result;
	}
	
	/**
	 * Unlike the TaskSubmissionRequest overload above, this posts the serialized request directly,
	 * with no wrapping object, to the CheckDuplicateIssue endpoint.
	 */
	public String invokeCheckDuplicateIssueWebservice(TaskSubmissionRequest request) {
		String URL = checkDuplicateIssueURL();
		String jsonString = "";
		mHttpPostFunction = new HTTPPostFunction(mContext, URL);
		String requestString = JSONParser.convertObjectToJSONString(request);
		mHttpPostFunction.addEntity(requestString);
		jsonString = mHttpPostFunction.PostData();
		String result = "";
		if (jsonString == null)
			result = "";
		else
			result = jsonString;
		return result;
	}

	/**
	 * Same flow as the duplicate check: the CloseRequest is serialized by JSONParser and posted
	 * directly as the body.
	 */
	public String invokeCloseIssueWebservice(CloseRequest request) {
		String URL = closeIssueURL();
		String jsonString = "";
		mHttpPostFunction = new HTTPPostFunction(mContext, URL);
		String requestString = JSONParser.convertObjectToJSONString(request);
		mHttpPostFunction.addEntity(requestString);
		jsonString = mHttpPostFunction.PostData();
		String result = "";
		if (jsonString == null)
			result = "";
		else
			result = jsonString;
		return result;
	}
	
	/**
	 * The login result is returned as raw text. The server's reply format is interpreted by the
	 * caller.
	 */
	public String invokeInspectorLoginWebservice(String loginid, String password, String langCode , String genToken) {
		String URL = inspectorLoginURL(loginid,password,langCode, genToken);
		// The full URL carries the password, so only the endpoint is logged
		Log.debug(TAG, "URL "+MAIN_URL+"InspectorLogin");
		String jsonString = "";
		mHttpGetFunction = new HTTPGetFunction(mContext, URL);
		jsonString = mHttpGetFunction.sendRequest();
		String result = "";
		if (jsonString == null)
			result = "";
		else
			result = jsonString;
		return result;
	}
	
	/**
	 * Unlike the login methods, the full URL is logged here, including the encoded loginid and the
	 * gen token.
	 */
	public String invokeInspectorForgotWebservice(String loginid,String genToken) {
		String URL = inspectorForgotURL(loginid,genToken);
		Log.debug(TAG, "URL "+URL);
		String jsonString = "";
		mHttpGetFunction = new HTTPGetFunction(mContext, URL);
		jsonString = mHttpGetFunction.sendRequest();
		String result = "";
		if (jsonString == null)
			result = "";
		else
			result = jsonString;
		return result;
	}
	
	/**
	 * taskids is inserted into the URL unchanged, so any list separator inside it must already be
	 * in the form the server reads.
	 */
	public String invokeCalculateTSPWebservice(String taskids,String lat,String lon,String usertoken) {
		String URL = calculateTSPURL(taskids,lat,lon,usertoken);
		Log.debug(TAG, "URL "+URL);
		String jsonString = "";
		mHttpGetFunction = new HTTPGetFunction(mContext, URL);
		jsonString = mHttpGetFunction.sendRequest();
		String result = "";
		if (jsonString == null)
			result = "";
		else
			result = jsonString;
		return result;
	}
	
	/**
	 * Both search fields are sent even when empty, producing e.g. "issueNumber=&plotAddress=x".
	 */
	public String invokeIssueSearchWebservice(String issueNumber, String plotAddress, String usertoken) {
		String URL = issueSearchURL(issueNumber,plotAddress,usertoken);
		Log.debug(TAG, "URL "+URL);
		String jsonString = "";
		mHttpGetFunction = new HTTPGetFunction(mContext, URL);
		jsonString = mHttpGetFunction.sendRequest();
		String result = "";
		if (jsonString == null)
			result = "";
		else
			result = jsonString;
		return result;
	}
	
	/**
	 * Sends to the same IssueSearch endpoint as invokeIssueSearchWebservice, selected by category
	 * and a date range instead of number and address.
	 */
	public String invokeIssueSearchByCategoryWebservice(String inspectioncategory, String fromdate,String todate, String usertoken) {
		String URL = issueSearchByCategoryURL(inspectioncategory,fromdate,todate,usertoken);
		Log.debug(TAG, "URL "+URL);
		String jsonString = "";
		mHttpGetFunction = new HTTPGetFunction(mContext, URL);
		jsonString = mHttpGetFunction.sendRequest();
		String result = "";
		if (jsonString == null)
			result = "";
		else
			result = jsonString;
		return result;
	}

	
	/**
	 * All three values go into the query string of a GET, so the device identifier and app version
	 * appear in the logged URL.
	 */
	public String invokeUpdateDeviceInventoryWebservice(String imeinumber, String usertoken, String MFORCEversion) {
		String URL = updateDeviceInventoryURL(imeinumber,usertoken,MFORCEversion);
		Log.debug(TAG, "URL "+URL);
		String jsonString = "";
		mHttpGetFunction = new HTTPGetFunction(mContext, URL);
		jsonString = mHttpGetFunction.sendRequest();
		String result = "";
		if (jsonString == null)
			result = "";
		else
			result = jsonString;
		return result;
	}
	
	/**
	 * Coordinates are sent exactly as the caller formatted them.
	 */
	public String invokeInspectorLocationUpdateWebservice(String latitude, String longitude,String usertoken) {
		String URL = inspectorLocationUpdateURL(latitude,longitude,usertoken);
		Log.debug(TAG, "URL "+URL);
		String jsonString = "";
		mHttpGetFunction = new HTTPGetFunction(mContext, URL);
		jsonString = mHttpGetFunction.sendRequest();
		String result = "";
		if (jsonString == null)
			result = "";
		else
			result = jsonString;
		return result;
	}
	
	/**
	 * Differs from invokeInspectorLoginWebservice only in omitting langCode from the URL.
	 */
	public String invokeInspectorLoginOfflineWebservice(String loginid, String password , String genToken) {
		String URL = inspectorLoginOfflineURL(loginid,password,genToken);
		// The full URL carries the password, so only the endpoint is logged
		Log.debug(TAG, "URL "+MAIN_URL+"InspectorLogin");
		String jsonString = "";
		mHttpGetFunction = new HTTPGetFunction(mContext, URL);
		jsonString = mHttpGetFunction.sendRequest();
		String result = "";
		if (jsonString == null)
			result = "";
		else
			result = jsonString;
		return result;
	}
	
	/**
	 * The category library comes back as one response string. Its size is limited only by what
	 * HTTPGetFunction returns.
	 */
	public String invokeCategoryLibDownloadWebservice(String userToken) {
		String URL = categoryLibDownloadURL(userToken);
		Log.debug(TAG, "URL "+URL);
		String jsonString = "";
		mHttpGetFunction = new HTTPGetFunction(mContext, URL);
		jsonString = mHttpGetFunction.sendRequest();
		String result = "";
		if (jsonString == null)
			result = "";
		else
			result = jsonString;
		return result;
	}
	
	/**
	 * invokeTSPTasksWebservice and invokeTSPReadyWebservice each take only the user token and
	 * return the reply text unchanged.
	 */
	public String invokeTSPTasksWebservice(String userToken) {
		String URL = TSPTasksURL(userToken);
		Log.debug(TAG, "URL "+URL);
		String jsonString = "";
		mHttpGetFunction = new HTTPGetFunction(mContext, URL);
		jsonString = mHttpGetFunction.sendRequest();
		String result = "";
		if (jsonString == null)
			result = "";
		else
			result = jsonString;
		return result;
	}
	
	public String invokeTSPReadyWebservice(String userToken) {
		String URL = TSPReadyURL(userToken);
		Log.debug(TAG, "URL "+URL);
		String jsonString = "";
		mHttpGetFunction = new HTTPGetFunction(mContext, URL);
		jsonString = mHttpGetFunction.sendRequest();
		String result = "";
		if (jsonString == null)
			result = "";
		else
			result = jsonString;
		return result;
	}
	
	public String invokeGetDashboardTargetsWebservice(String userToken) {
		String URL = getDashboardTargetsURL(userToken);
		Log.debug(TAG, "URL "+URL);
		String jsonString = "";
		mHttpGetFunction = new HTTPGetFunction(mContext, URL);
		jsonString = mHttpGetFunction.sendRequest();
		String result = "";
		if (jsonString == null)
			result = "";
		else
			result = jsonString;
		return result;
	}
	
	public String invokeGetInspectorsMonthlyCalenderWebservice(String userToken) {
		String URL = getInspectorsMonthlyCalenderURL(userToken);
		Log.debug(TAG, "URL "+URL);
		String jsonString = "";
		mHttpGetFunction = new HTTPGetFunction(mContext, URL);
		jsonString = mHttpGetFunction.sendRequest();
		String result = "";
		if (jsonString == null)
			result = "";
		else
			result = jsonString;
		return result;
	}
	
	/**
	 * The reply is returned as text. Any conversion to a date or time is left to the caller.
	 */
	public String invokeCurrentDateTimeWebservice(String userToken) {
		String URL = currentDateTimeURL(userToken);
		Log.debug(TAG, "URL "+URL);
		String jsonString = "";
		mHttpGetFunction = new HTTPGetFunction(mContext, URL);
		jsonString = mHttpGetFunction.sendRequest();
		String result = "";
		if (jsonString == null)
			result = "";
		else
			result = jsonString;
		return result;
	}

	public String invokeInspectionCategoryLibDownloadWebservice(String userToken) {
		String URL = inspectionCategoryLibDownloadURL(userToken);
		Log.debug(TAG, "URL "+URL);
		String jsonString = "";
		mHttpGetFunction = new HTTPGetFunction(mContext, URL);
		jsonString = mHttpGetFunction.sendRequest();
		String result = "";
		if (jsonString == null)
			result = "";
		else
			result = jsonString;
		return result;
	}
	
	public String invokeNotificationsWebservice(String userToken) {
		String URL = notificationsURL(userToken);
		Log.debug(TAG, "URL "+URL);
		String jsonString = "";
		mHttpGetFunction = new HTTPGetFunction(mContext, URL);
		jsonString = mHttpGetFunction.sendRequest();
		String result = "";
		if (jsonString == null)
			result = "";
		else
			result = jsonString;
		return result;
	}
	
	/**
	 * taskid comes before usertoken in both this method's parameters and the URL, unlike most
	 * helpers, which put the token first.
	 */
	public String invokeTaskDeliveryResponseWebservice(String taskid,String usertoken) {
		String URL = taskDeliveryResponseURL(taskid,usertoken);
		Log.debug(TAG, "URL "+URL);
		String jsonString = "";
		mHttpGetFunction = new HTTPGetFunction(mContext, URL);
		jsonString = mHttpGetFunction.sendRequest();
		String result = "";
		if (jsonString == null)
			result = "";
		else
			result = jsonString;
		return result;
	}
	
	public String invokeGetSelectedDayTaskDetailsWebservice(String usertoken,String selectedday) {
		String URL = getSelectedDayTaskDetailsURL(usertoken,selectedday);
		Log.debug(TAG, "URL "+URL);
		String jsonString = "";
		mHttpGetFunction = new HTTPGetFunction(mContext, URL);
		jsonString = mHttpGetFunction.sendRequest();
		String result = "";
		if (jsonString == null)
			result = "";
		else
			result = jsonString;
		return result;
	}
	
	/**
	 * noteId is appended unencoded after the token, as "&noteId=" followed by the value.
	 */
	public String invokeNotificationReadWebservice(String userToken , String noteId) {
		String URL = notificationReadURL(userToken,noteId);
		Log.debug(TAG, "URL "+URL);
		String jsonString = "";
		mHttpGetFunction = new HTTPGetFunction(mContext, URL);
		jsonString = mHttpGetFunction.sendRequest();
		String result = "";
		if (jsonString == null)
			result = "";
		else
			result = jsonString;
		return result;
	}
	
	
	/**
	 * The token comes first here, matching inspectionTaskDetailsURL's parameter order.
	 */
	public String invokeInspectionTaskDetailsWebservice(String userToken, String taskId) {
		String URL = inspectionTaskDetailsURL(userToken, taskId);
		Log.debug(TAG, "URL "+URL);
		String jsonString = "";
		mHttpGetFunction = new HTTPGetFunction(mContext, URL);
		jsonString = mHttpGetFunction.sendRequest();
		String result = "";
		if (jsonString == null)
			result = "";
		else
			result = jsonString;
		return result;
	}
	
	public String invokeInspectionTasksWebservice(String userToken) {
		String URL = inspectionTasksURL(userToken);
		Log.debug(TAG, "URL "+URL);
		String jsonString = "";
		mHttpGetFunction = new HTTPGetFunction(mContext, URL);
		jsonString = mHttpGetFunction.sendRequest();
		String result = "";
		if (jsonString == null)
			result = "";
		else
			result = jsonString;
		return result;
	}
	
	/**
	 * Sends the token and ticket number to IssueDetails, and a null reply becomes an empty string.
	 */
	public String invokeIssueDetailsWebservice(String userToken, String ticketNumber) {
		String URL = issueDetailsURL(userToken, ticketNumber);
		Log.debug(TAG, "URL "+URL);
		String jsonString = "";
		mHttpGetFunction = new HTTPGetFunction(mContext, URL);
		jsonString = mHttpGetFunction.sendRequest();
		String result = "";
		if (jsonString == null)
			result = "";
		else
			result = jsonString;
		return result;
	}
	
	/**
	 * count is an int, so a negative or zero value is sent as written, e.g. "count=0".
	 */
	public String invokeGetTicketNumbersUniqueWebservice(String usertoken, int count) {
		String URL = getTicketNumbersUniqueURL(usertoken, count);
		Log.debug(TAG, "URL "+URL);
		String jsonString = "";
		mHttpGetFunction = new HTTPGetFunction(mContext, URL);
		jsonString = mHttpGetFunction.sendRequest();
		String result = "";
		if (jsonString == null)
			result = "";
		else
			result = jsonString;
		return result;
	}
	
	/**
	 * Returns true only when the reply is non-null and contains the character "1" anywhere. A
	 * ConnException yields false, and unchecked exceptions from Webservices reach the caller.
	 */
	public boolean invokeImageAttachmentSubmissionWebservice(String filePath) {
		String URL = inspectionTaskUploadURL();
		boolean result = false;
		String jsonString = "";
		Webservices mser;
		try {
			// A new Webservices instance is made for every upload. Nothing is kept in this
			// handler's fields, so uploads do not touch mHttpGetFunction or mHttpPostFunction.
			mser = new Webservices();
			jsonString = mser.makemultipartImagePostServiceCall(URL,filePath);
			// The upload counts as successful when the server response contains "1"
			if(jsonString != null && jsonString.contains("1"))
				result=true;
		} catch (ConnException e) {
			// A connection failure is reported the same way as a rejected upload. The caller
			// cannot tell the two apart from the boolean.
			result = false;
		}

		return result;
	}
	
	/**
	 * Identical to the image upload except that it calls makemultipartPostServiceCall instead of
	 * makemultipartImagePostServiceCall.
	 */
	public boolean invokeVideoAttachmentSubmissionWebservice(String filePath) {
		String URL = inspectionTaskUploadURL();
		boolean result = false;
		String jsonString = "";
		Webservices mser;
		try {
			mser = new Webservices();
			// Both uploads use the same UPLOAD_URL. Only the Webservices method differs between
			// image and video.
			jsonString = mser.makemultipartPostServiceCall(URL,filePath);
			// The upload counts as successful when the server response contains "1"
			if(jsonString != null && jsonString.contains("1"))
				result=true;
		} catch (ConnException e) {
			result = false;
		}

		return result;
	}

}
