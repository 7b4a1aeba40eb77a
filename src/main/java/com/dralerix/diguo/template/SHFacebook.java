/*
 * Bridges the Facebook SDK session and Graph API to Unity: the game calls the public methods, and
 * outcomes go back through UnityPlayer.UnitySendMessage to "Share Game object" under a success or
 * failure method name. One shared instance keeps a pending action, and the single StatusCallback
 * sends each session state change to the login, photo or app-link handler that matches it, so an
 * operation that had to open a session or ask for publish permission resumes when that callback
 * fires. The host activity must forward its lifecycle calls here, starting with onCreate, because
 * uiHelper is created there and the other lifecycle methods use it without a null check. Friend
 * ids are gathered page by page into a static list that is sent and then cleared.
 */
package com.dralerix.diguo.template;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphMultiResult;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphObjectList;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SHFacebook {
    private static SHFacebook INSTANCE = null;
	private static final String TAG = "SHFacebook";
	
	/**
	 * Keys of the JSON objects sent to Unity; KTO is also the prefix used to find recipient keys
	 * such as "to[0]" in a request dialog's result bundle.
	 */
	private static final String KUID = "id";
	private static final String KNAME = "name";
	private static final String KGENDER = "gender";
	private static final String KERROR = "error";
	private static final String KTOKEN = "token";
	private static final String KEXPIRE = "expire";
	private static final String KTO = "to";
	
	/**
	 * Collects friend ids across Graph result pages; getFriendsFinished clears it before the first
	 * page and parseFriendsResult clears it after sending, so ids from two fetches are not mixed.
	 */
	private static List<String> friends = new ArrayList<String>();
	
	/**
	 * The share arguments are stored in fields because, when a permission dialog is needed, they
	 * are read again later from the session callback rather than from the original call.
	 */
	private String shareAppLink = null;
	private String shareAppLinkMessage = null;
	private String shareFilePath = null;
	private String shareFileMessage = null;
	
	// The permissions we need
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
    
    // Action waiting for the next session state callback
    private enum PendingAction {
        NONE,
        LOGIN,  
        POST_PHOTO, 
        POST_APP_LINK
    }
    
    private UiLifecycleHelper uiHelper = null;
    /**
     * Chooses which handler the session callback runs; while it is NONE, state changes are
     * ignored. Most completion paths put it back to NONE when they report to Unity.
     */
    private PendingAction pendingAction = PendingAction.NONE;
    /**
     * Set only in handleLogin and never cleared in this class, so login asks for publish
     * permission at most once per instance.
     */
    private boolean publishPermissionRequested = false; 
    /**
     * Set by the caller; when true, a login that lacks publish permission also requests it before
     * the user is fetched.
     */
    public boolean loginWithPublicPermission = false;
    
    /**
     * Runs on every session state change, including the one that follows a login or permission
     * dialog, which is how pending operations resume.
     */
    private Session.StatusCallback callback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
        	if( PendingAction.LOGIN == pendingAction ){
        		handleLogin(session, state, exception);
        	}else if ( PendingAction.POST_PHOTO == pendingAction ){
        		handleSharePicture(session, state, exception);       		
        	}else if( PendingAction.POST_APP_LINK == pendingAction ){
        		handleShareAppLink(session, state, exception);
        	}
        }
    };   
    
    private SHFacebook(){
    }
    
    /**
     * Lazily creates the one instance; synchronized so concurrent first calls cannot build two.
     */
    public static synchronized SHFacebook getInstance(){
    	if (INSTANCE == null){
    		INSTANCE = new SHFacebook();
    	}
    	return INSTANCE;
    }
    
    /**
     * The lifecycle helper ties the session to the game activity; it is created only when
     * PubShareService provides that activity.
     */
    public void onCreate(Bundle savedInstanceState) {
    	Activity handler = (Activity)PubShareService.getInstance().getGameHandler();
    	if(handler != null){
	        uiHelper = new UiLifecycleHelper(handler, callback);
	        uiHelper.onCreate(savedInstanceState);
    	}
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        uiHelper.onActivityResult(requestCode, resultCode, data);
    }
    
    public void onSaveInstanceState(Bundle outState) {
        uiHelper.onSaveInstanceState(outState);
    }
        
    public void onDestroy(){
    	uiHelper.onDestroy();
    }
    
    public void onPause(){
    	uiHelper.onPause();
    }
    
    /**
     * After resuming, the launching intent's data is checked for app-request ids, which
     * handleDeepLink deletes on the server.
     */
    public void onResume(){
    	uiHelper.onResume();
    	
    	Activity handler = (Activity)PubShareService.getInstance().getGameHandler();
    	if(handler != null){
    		Uri target = handler.getIntent().getData();
    		handleDeepLink(target);
    	}
    }
    
    public boolean isSessionOpen(){
    	Session session = Session.getActiveSession();
    	Log.i(TAG, "isSessionOpen:session="+session+";isopen="+(session != null && session.isOpened()));
    	return session != null && session.isOpened();
    }
    
    /**
     * Closing and clearing the token means the next login has to authorize again instead of
     * reusing a cached token.
     */
    public void logout(){
    	Session session = Session.getActiveSession();
    	if( session != null && !session.isClosed() ){
    		session.closeAndClearTokenInformation();
    	}
    }
    
    /**
     * An already open session skips the dialog and goes straight to handleLogin. A session that is
     * not yet closed is opened for read in place; a closed one cannot reopen, so openActiveSession
     * creates a new one. Either way the result arrives through callback with pendingAction set to
     * LOGIN.
     */
    public void login(){
    	Log.i(TAG, "login...");
		Session session = Session.getActiveSession();
        if( !session.isOpened()){
			Activity handler = (Activity)PubShareService.getInstance().getGameHandler();	
			if(handler != null){
				Log.i(TAG, "openForRead....");
				
				pendingAction = PendingAction.LOGIN;
				
				try{
					if( !session.isClosed() ){
				    	session.openForRead(new Session.OpenRequest(handler).setCallback(callback));
					}else{
				    	Session.openActiveSession(handler, true, callback);
					}
				} catch( UnsupportedOperationException exception ) {
					pendingAction = PendingAction.NONE;
					String msg = exception != null? exception.getLocalizedMessage():"";
	    			UnityPlayer.UnitySendMessage("Share Game object", "FBLoginDidFailed", msg);
				}
			}
        } else {
        	Log.i(TAG, "Have logon already!");
			handleLogin(session, session.getState(), null);
        }
    }
    
    /**
     * Turns a paged Graph response into typed objects. Returns null when the response has no graph
     * object or no data array, which parseFriendsResult treats like an empty page.
     */
    private static <T extends GraphObject> List<T> typedListFromResponse(Response response, Class<T> clazz){
    	GraphMultiResult result = response.getGraphObjectAs( GraphMultiResult.class );
    	List<T> typedList = null;
    	if( result != null ){
       		GraphObjectList<GraphObject> data = result.getData();
       		if( data != null )
       			typedList = data.castToListOf( clazz );
    	}
    	return typedList;
    }
       
    /**
     * Fetches the next page, whose result comes back through parseFriendsResult and whose error as
     * FBGetFriendsDidFailed. Returns false when there is no next page, which ends the paging loop.
     */
    private boolean handlePaging(Response response){
    	Request request = response.getRequestForPagedResults( Response.PagingDirection.NEXT );
    	if( request != null ){
    		Request.Callback callback =  new Request.Callback() {
    			@Override
    			public void onCompleted(Response response) {
    				if( response.getError() == null ){
    					parseFriendsResult(response);
    				}else{
    					// A failed page ends the fetch; the ids gathered so far stay in the list
    					// until the next getFriends clears it.
    					pendingAction = PendingAction.NONE;
    					UnityPlayer.UnitySendMessage("Share Game object", "FBGetFriendsDidFailed", response.getError().getErrorMessage());
    				}
    			}  
      		};
    		request.setCallback(callback);
    		request.executeAsync();
    	}
    	return request != null;
    }
    
    /**
     * Gathers every value whose key contains "to[", e.g. {request: "5", to[0]: "11", to[1]: "22"}
     * gives ["11","22"]. The order follows the bundle's key set, not the index in the key.
     */
    private String parseDialogResultURL(Bundle bundle){
    	List<String> to = new ArrayList<String>();
    	Set<String> keys = bundle.keySet();
    	for( String key : keys ){
    		if(key.contains(KTO+"[")){
    			to.add(bundle.getString(key));
    		}
    	}
    	JSONArray json = new JSONArray(to);
    	Log.i(TAG,">>>to="+json.toString());
    	return json.toString();
    }
    
    /**
     * A page with no users ends paging and sends the collected ids; otherwise its ids are added
     * and the next page is requested. Example: page one with 3 users and page two with 2 users and
     * no next link sends 5 ids after page two, and with an empty third page the same 5 are sent
     * after that page instead.
     */
    private void parseFriendsResult(Response response){
    	List<GraphUser> users = typedListFromResponse(response, GraphUser.class);
         if( users == null || users.isEmpty()){         	 
          	pendingAction = PendingAction.NONE;
        	UnityPlayer.UnitySendMessage("Share Game object", "FBGetFriendsDidFinish", new JSONArray(friends).toString());
        	friends.clear();
         }else{
     		for(int i = 0; i < users.size(); ++i){
     			GraphUser user = users.get(i);
     			friends.add(user.getId());
     		}  	             
            if (!handlePaging(response)) {
         		pendingAction = PendingAction.NONE;
         		UnityPlayer.UnitySendMessage("Share Game object", "FBGetFriendsDidFinish", new JSONArray(friends).toString());
         		friends.clear();
         	}
        }
    }
    
    /**
     * Entry point for the first page only; later pages go through handlePaging straight into
     * parseFriendsResult.
     */
    private void getFriendsFinished(Response response){
    	if( response.getError() == null ){
    		friends.clear();
    		parseFriendsResult(response);
		}else{
     		pendingAction = PendingAction.NONE;
     		UnityPlayer.UnitySendMessage("Share Game object", "FBGetFriendsDidFailed", response.getError().getErrorMessage());
		}
    }
    
    /**
     * Fails at once with "Session is closed!" instead of sending a request the SDK would reject.
     */
    public void getFriends() {
    	if ( !this.isSessionOpen() ) {
    		UnityPlayer.UnitySendMessage("Share Game object", "FBGetFriendsDidFailed", "Session is closed!"); 
    		return;
    	}
    	
    	Bundle params = new Bundle();
        // Only the id field is read from each user, though devices and installed are also
        // requested.
        params.putString("fields", "id,devices,installed");
        
        Request request = new Request(Session.getActiveSession(), "me/friends", params, null, 
    	                      new Request.Callback() {
        						public void onCompleted(Response response) {
        							getFriendsFinished(response);
        					     }
        				         }
    	                );
        request.executeAsync();
    }
    
    /**
     * False when there is no active session, so callers go on to request permission or skip the
     * post.
     */
    private boolean hasPublishPermission() {
        Session session = Session.getActiveSession();
        return session != null && session.getPermissions().contains("publish_actions");
    }
    
    /**
     * Runs both from the public sharePicture and again from handleSharePicture once a permission
     * dialog has closed. With permission, the file is decoded and re-encoded as PNG bytes posted
     * to me/photos; a file that cannot be decoded reports "0". Without permission, a publish
     * request is started and pendingAction stays POST_PHOTO, so the session callback brings
     * control back here.
     */
    private void sharePicture(){
        Session session = Session.getActiveSession();
        if( session != null ){
        	if (hasPublishPermission()) {
                Bitmap bmp = BitmapFactory.decodeFile(shareFilePath);
                if( bmp != null ){
	                ByteArrayOutputStream baos = new ByteArrayOutputStream();   
	                // PNG is lossless, so the quality value of 100 does not change the bytes.
	                bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);  
	                byte[] bitmapByte =  baos.toByteArray(); 
	                Bundle params = new Bundle();
	                params.putByteArray("picture", bitmapByte);  
	                params.putString("app_id", session.getApplicationId());
	                if( shareFileMessage != null )
	                	params.putString("message", shareFileMessage);
	                
	                Request.Callback callback = new Request.Callback() {
                        @Override
                        public void onCompleted(Response response) {
	                		pendingAction = PendingAction.NONE;
	                		// Unity receives "1" for success and "0" for any request error.
	                		String result = (response.getError() != null)? "0":"1";
	                		UnityPlayer.UnitySendMessage("Share Game object", "FBSharePictureDidFinish", result);
                        }
                    };
	                
                    Request request = new Request(session, "me/photos", params, HttpMethod.POST, callback);
                    request.executeAsync();
                }else{
            		pendingAction = PendingAction.NONE;
            		UnityPlayer.UnitySendMessage("Share Game object", "FBSharePictureDidFinish", "0");
                }
            } else {
                Activity handler = (Activity)PubShareService.getInstance().getGameHandler();
                if( handler != null )
                	session.requestNewPublishPermissions(new Session.NewPermissionsRequest(handler, PERMISSIONS));
            }
        }
    }

    
    /**
     * Called from login() and from session callbacks. With loginWithPublicPermission set, the
     * first open session triggers one publish permission request. The callback after that dialog
     * returns here and, with publishPermissionRequested now true, fetches the user.
     */
    private void handleLogin(Session session, SessionState state, Exception exception) {
        // Only an open session can lead to a user fetch or a permission request.
        if( session.isOpened() ){
        	// Once the permission request has been made, the next open-state callback takes the
        	// else branch even if permission was refused, so login still finishes.
        	if( !publishPermissionRequested && loginWithPublicPermission && !hasPublishPermission() ){   
        		Activity handler = (Activity)PubShareService.getInstance().getGameHandler();	        		
        		if( handler != null ){
        			publishPermissionRequested = true;
        			session.requestNewPublishPermissions(new Session.NewPermissionsRequest(handler, PERMISSIONS));
        		}
        	}else{
				Request.GraphUserCallback callback = new Request.GraphUserCallback() {
					@Override
					public void onCompleted(GraphUser user, Response response) {
						pendingAction = PendingAction.NONE;
						if (user != null && response.getError() == null) {
								String gender = (String) user.getProperty("gender");
								String name = (user.getName() != null)?user.getName() : user.getUsername();
								
								 // The token and expiry are read from the active session at
								 // response time and sent to Unity with the user id, gender and
								 // name.
								 String accessToken = Session.getActiveSession().getAccessToken();
	                             Date date = Session.getActiveSession().getExpirationDate();
	                             // Milliseconds become fractional seconds, e.g. 1500 ms gives 1.5.
	                             double expirationDate = date.getTime()/1000.0;
	                             JSONObject json = new JSONObject();
	                             try{
		                             json.put(KUID, user.getId());
		                             json.put(KGENDER, gender);
		                             json.put(KNAME, name);
		                             json.put(KTOKEN, accessToken);
		                             json.put(KEXPIRE, expirationDate);
	                             }catch( JSONException e){}
	                             String result = json.toString();
	                             Log.i(TAG, "FBLoginDidFinish");
	     						 UnityPlayer.UnitySendMessage("Share Game object", "FBLoginDidFinish", result);
						 } else {
							 FacebookRequestError error = (response != null)?response.getError():null;
		      				 String msg = (error != null)? error.getErrorMessage() : "";
		      				 UnityPlayer.UnitySendMessage("Share Game object", "FBLoginDidFailed", msg);
						 }
					}     
				};
        		
        		Request.newMeRequest(session, callback).executeAsync();
        	}
        }else{
        	// Other non-open states, such as opening, are ignored because another callback
        	// follows; only a failed login is reported.
        	if( SessionState.CLOSED_LOGIN_FAILED == state ){
        		pendingAction = PendingAction.NONE;
        		String msg = exception != null? exception.getLocalizedMessage():"";
    			UnityPlayer.UnitySendMessage("Share Game object", "FBLoginDidFailed", msg);
        	}
        }
    }
    
    private void handleSharePicture(Session session, SessionState state, Exception exception) {
    	
        // A cancelled or refused permission dialog reports "0"; otherwise an open session retries
        // the post, which checks permission again.
        if (exception instanceof FacebookOperationCanceledException || exception instanceof FacebookAuthorizationException) {
    		pendingAction = PendingAction.NONE;
    		UnityPlayer.UnitySendMessage("Share Game object", "FBSharePictureDidFinish", "0");
        } else if( session.isOpened() ){
        	 sharePicture();
        }
    }
    
    private void handleShareAppLink(Session session, SessionState state, Exception exception) {
    	
        // Same decision as for pictures, reported as FBShareAppLinkDidFinish.
        if (exception instanceof FacebookOperationCanceledException || exception instanceof FacebookAuthorizationException) {
    		pendingAction = PendingAction.NONE;
    		UnityPlayer.UnitySendMessage("Share Game object", "FBShareAppLinkDidFinish", "0");
        } else if( session.isOpened() ){
        	 shareAppLink();
        }
    }
        
    /**
     * Posts params to me/feed on a RequestAsyncTask and reports "1" or "0" to Unity, resetting
     * pendingAction.
     */
    private void _publishStory(Bundle params){
    	Session session = Session.getActiveSession();
    	Request.Callback callback = new Request.Callback() {
    		public void onCompleted(Response response) {
	    		pendingAction = PendingAction.NONE;
	    		String result = (response.getError() != null)? "0":"1";
	    		UnityPlayer.UnitySendMessage("Share Game object", "FBShareAppLinkDidFinish", result);
    		}
    	};
    	
    	Request request = new Request(session, "me/feed", params, HttpMethod.POST, callback);
    	RequestAsyncTask task = new RequestAsyncTask(request);
    	task.execute();
    }
    
    /**
     * Uses the link and message stored by the public shareAppLink; an empty message is left out of
     * the post.
     */
    private void shareAppLink(){
        Session session = Session.getActiveSession();
        
        Bundle params = new Bundle();
        params.putString("app_id", session.getApplicationId());
        params.putString("link", shareAppLink);
        if( shareAppLinkMessage != null && shareAppLinkMessage.length()>0 )
        	params.putString("message", shareAppLinkMessage);
               
        this._publishStory(params);
    }
         
    /**
     * Opens a Facebook web dialog for the given action in full screen so the status bar is hidden.
     * On error Unity gets {"error": message}; otherwise {"to": recipients}, where recipients is
     * itself a JSON array in string form, e.g. {"to":"[\"11\"]"}, or "[]" when the dialog returned
     * no values. pendingAction is not changed.
     */
    private void showDialogWithoutNotificationBar(String action, Bundle parameters){
    	Activity handler = (Activity)PubShareService.getInstance().getGameHandler();
      	  
    	WebDialog.OnCompleteListener listener = new WebDialog.OnCompleteListener() {
   		   @Override
   		   public void onComplete(Bundle values, FacebookException error) {
   			   Log.i(TAG,"onComplete:"+values);
   			   if (error != null) {
   				   JSONObject json = new JSONObject();
   				   try{
   					   json.put(KERROR, error.getMessage());
   				   }catch( JSONException e){}
   	               UnityPlayer.UnitySendMessage("Share Game object", "FBSendRequstDidFinish",json.toString());
   			   } else {
   				  String to = (values != null)? parseDialogResultURL(values):"[]";
   		    	   Log.i(TAG,">>>to:"+values);
   				   JSONObject json = new JSONObject();
   				   try{
   					  json.put(KTO, to);
   				   }catch( JSONException e){}
   				   Log.i(TAG,">>>to:="+values);
   				   UnityPlayer.UnitySendMessage("Share Game object", "FBSendRequstDidFinish", json.toString());
   			   }                     
   		   }

   	   }; 
   	  
      WebDialog dialog = (new WebDialog.Builder(handler, Session.getActiveSession(), action, parameters)).setOnCompleteListener(listener).build();
      dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	  dialog.show();      
	}
    
    /**
     * Stores the link, then posts straight away when publish permission is present; otherwise
     * requests it and lets the session callback call shareAppLink() through handleShareAppLink.
     */
    public void shareAppLink(String linkURL, String message){
        Session session = Session.getActiveSession();
        if(session != null){
	        this.shareAppLink = linkURL;
	        this.shareAppLinkMessage = message;
	        this.pendingAction = PendingAction.POST_APP_LINK;
	        
	        if (hasPublishPermission()) {
	            shareAppLink();
	        } else {
                Activity handler = (Activity)PubShareService.getInstance().getGameHandler();
                if( handler != null )
                	session.requestNewPublishPermissions(new Session.NewPermissionsRequest(handler, PERMISSIONS));
	        }
        }else{
        	pendingAction = PendingAction.NONE;
			UnityPlayer.UnitySendMessage("Share Game object", "FBShareAppLinkDidFinish", "0");
        }
    }
    
    /**
     * An empty path fails at once without touching the pending action.
     */
    public void sharePicture(String filePath, String message){
    	if(filePath == null || filePath.length()==0){
			UnityPlayer.UnitySendMessage("Share Game object", "FBSharePictureDidFinish", "0");
			return;
    	}
    	
        this.shareFilePath = filePath;
        this.shareFileMessage = message;        
        this.pendingAction = PendingAction.POST_PHOTO;
        this.sharePicture();

    }
    
    /**
     * Opens the app-requests dialog. friendsJson and suggestionsJson are passed on as given, and
     * empty strings are left out so the dialog does not receive empty fields.
     */
    public void sendRequest(String suggestionsJson, String friendsJson, String title, String message, String data){
    	 Activity handler = (Activity)PubShareService.getInstance().getGameHandler();
    	 if( handler != null && this.isSessionOpen() ){
               Bundle params = new Bundle();
               params.putString("frictionless", "1");//Set Frictionless Requests
               params.putString("message", message);
               if( data != null && data.length() > 0 )
            	   params.putString("data", data);
               if( friendsJson != null && friendsJson.length() > 0)
            	   params.putString("to", friendsJson);
               if( suggestionsJson != null && suggestionsJson.length() > 0)
            	   params.putString("suggestions", suggestionsJson);
    		   showDialogWithoutNotificationBar("apprequests", params);    		   
    	 }else{
			JSONObject json = new JSONObject();
			try{
				json.put(KERROR, "Session is closed");
			}catch( JSONException e){}
			UnityPlayer.UnitySendMessage("Share Game object", "FBSendRequstDidFinish", json.toString());
    	 }
    }
    
    /**
     * Handles a launch URI carrying request_ids. The intent data is cleared before the delete, so
     * a later resume does not handle the same link again. Only the last id is deleted, e.g.
     * "123_456, 789" gives "789".
     */
    public void handleDeepLink(Uri targetURL){
        if (targetURL == null) return;
    	if( isSessionOpen() ) {
	        // Get request ID
	        String graphRequestIDsForSendingUser = targetURL.getQueryParameter("request_ids");
	        
	        if (graphRequestIDsForSendingUser == null) return;
	        
	        Activity handler = (Activity)PubShareService.getInstance().getGameHandler(); 
	        // Clear intent data
	        handler.getIntent().setData(null);
	        
	        // Parse request IDs and delete the last one
	        String[] requestIDsArray = graphRequestIDsForSendingUser.split(",");
	        
	        String graphRequestID = requestIDsArray[requestIDsArray.length - 1].trim();
	        // Ids other than digits and underscores are ignored and never used as a Graph path.
	        if (!graphRequestID.matches("[0-9_]+")) return;
	        // The delete's response is not read; the request is sent only to remove the handled
	        // app request.
	        Request deleteFBRequestRequest = new Request(Session.getActiveSession(), graphRequestID, new Bundle(), HttpMethod.DELETE, new Request.Callback() {  
	            public void onCompleted(Response response) {
	            	
	            }
	        });
	        Request.executeBatchAsync(deleteFBRequestRequest);
    	}
    }

}
