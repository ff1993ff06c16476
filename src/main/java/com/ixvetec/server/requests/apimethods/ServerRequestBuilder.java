/*
 * Builds configured request objects for a forum, blog, CMS, album, private-message and profile
 * server API. A typical build method creates a specific request class, asks that class or a
 * related one for a ServerRequestParams, and stores the params and the caller's listener on the
 * request before returning it. The listener's type parameter fixes the response type delivered to
 * the caller. Composite builders fill one params object from several request classes. Search
 * builders pair a process step with a show-results step inside a SearchCompleteServerRequest. No
 * code here calls anything on a request beyond construction, the param factories and the two
 * setters, so executing the request is left to the caller.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.fragment.calendar.CalendarFragment;
import com.ixvetec.client.httprequest.FetchCurrentUserInfo;
import com.ixvetec.model.beans.ActivityResponse;
import com.ixvetec.model.beans.AlbumPictureResponse;
import com.ixvetec.model.beans.AlbumResponse;
import com.ixvetec.model.beans.AlbumUserResponse;
import com.ixvetec.model.beans.ApiForumResponse;
import com.ixvetec.model.beans.Article;
import com.ixvetec.model.beans.ArticlePublishOptions;
import com.ixvetec.model.beans.AttachmentTypeInfoResponse;
import com.ixvetec.model.beans.Blog;
import com.ixvetec.model.beans.BlogBlogResponse;
import com.ixvetec.model.beans.BlogCategory;
import com.ixvetec.model.beans.BlogListResponse;
import com.ixvetec.model.beans.BlogPostEditBlogResponse;
import com.ixvetec.model.beans.BlogPostNewBlogResponse;
import com.ixvetec.model.beans.BlogPublishOptions;
import com.ixvetec.model.beans.CalendarEventResponse;
import com.ixvetec.model.beans.CmsCategory;
import com.ixvetec.model.beans.CmsListResponse;
import com.ixvetec.model.beans.CmsSection;
import com.ixvetec.model.beans.CmsViewResponse;
import com.ixvetec.model.beans.CurrentUserInfo;
import com.ixvetec.model.beans.CustomProfileField;
import com.ixvetec.model.beans.EditProfileResponse;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.model.beans.ForumDisplayResponse;
import com.ixvetec.model.beans.Friend;
import com.ixvetec.model.beans.GlobalSearchOptions;
import com.ixvetec.model.beans.GlobalSearchResponse;
import com.ixvetec.model.beans.InitData;
import com.ixvetec.model.beans.LoginFacebookResponse;
import com.ixvetec.model.beans.LoginInfo;
import com.ixvetec.model.beans.MemberResponse;
import com.ixvetec.model.beans.NewTopResponse;
import com.ixvetec.model.beans.NotificationResponse;
import com.ixvetec.model.beans.Phrase;
import com.ixvetec.model.beans.Post;
import com.ixvetec.model.beans.PrivateEditFoldersResponse;
import com.ixvetec.model.beans.PrivateManagePMResponse;
import com.ixvetec.model.beans.PrivateMessageListResponse;
import com.ixvetec.model.beans.PrivateShowPMResponse;
import com.ixvetec.model.beans.ProfileBuddylistResponse;
import com.ixvetec.model.beans.RegisterAddMemberResponse;
import com.ixvetec.model.beans.RegisterResponse;
import com.ixvetec.model.beans.ShowThreadResponse;
import com.ixvetec.model.beans.SubComment;
import com.ixvetec.model.beans.UserGroup;
import com.ixvetec.model.beans.ViewSubscriptionResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.IServerRequest.ServerRequestListener;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.UploadServerRequest;
import com.ixvetec.util.ServicesManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no instance fields, so one instance can serve any number of builds from any caller. Each
 * build method returns a newly constructed request, so two calls never share a request object or
 * its params.
 */
public class ServerRequestBuilder {
    /**
     * Public string constants; no method in this class reads them, and buildBlogListServerRequest
     * forwards its blogType argument unchanged.
     */
    public static final String BLOGTYPE_BEST = "best";
    public static final String BLOGTYPE_RECENT = "recent";

    /**
     * The five client and platform identifiers go positionally into the request's own
     * createServerRequestParams. The params are stored before the listener, and the listener later
     * receives InitData.
     */
    public ApiInitServerRequest buildApiInitServerRequest(
            final ServerRequestListener<InitData> listener, String clientName, String clientVersion, String platformName, String platformVersion, String uniqueId) {
        ApiInitServerRequest serverRequest = new ApiInitServerRequest();
        // The factory is called on the instance just created, so whatever it builds belongs to
        // this request and is not shared with earlier init requests.
        ServerRequestParams requestParams = serverRequest.createServerRequestParams(clientName, clientVersion, platformName, platformVersion, uniqueId);

        serverRequest.setServerRequestParams(requestParams);
        serverRequest.setServerRequestListener(listener);

        return serverRequest;
    }

    /**
     * Two-credential login. It differs from the next overload only in that no privacy-consent
     * value is forwarded to the param factory.
     */
    public LoginServerRequest buildLoginServerRequest(ServerRequestListener<LoginInfo> listener, String userName, String md5PasswordUtf) {
        LoginServerRequest serverRequest = new LoginServerRequest();
        ServerRequestParams requestParams = serverRequest.createServerRequestParams(userName, md5PasswordUtf);

        serverRequest.setServerRequestParams(requestParams);
        serverRequest.setServerRequestListener(listener);

        return serverRequest;
    }

    /**
     * Same as the two-argument login, except that privacyconsent is passed as a third factory
     * argument. Callers that must record consent use this overload.
     */
    public LoginServerRequest buildLoginServerRequest(ServerRequestListener<LoginInfo> listener, String userName, String md5PasswordUtf, boolean privacyconsent) {
        LoginServerRequest serverRequest = new LoginServerRequest();
        ServerRequestParams requestParams = serverRequest.createServerRequestParams(userName, md5PasswordUtf, privacyconsent);

        serverRequest.setServerRequestParams(requestParams);
        serverRequest.setServerRequestListener(listener);

        return serverRequest;
    }

    /**
     * Takes no caller input, yet still asks the request to build its own params object. The
     * listener is typed to LoginInfo, the same type the login builders use.
     */
    public LogoutServerRequest buildLogoutServerRequest(ServerRequestListener<LoginInfo> listener) {
        LogoutServerRequest serverRequest = new LogoutServerRequest();
        ServerRequestParams requestParams = serverRequest.createServerRequestParams();

        serverRequest.setServerRequestParams(requestParams);
        serverRequest.setServerRequestListener(listener);

        return serverRequest;
    }

    /**
     * Takes the five identifiers of buildApiInitServerRequest followed by the two login
     * credentials, all in one factory call. The listener receives InitData, like the init builder,
     * rather than LoginInfo.
     */
    public AccessTokenRenewalServerRequest buildAccessTokenRenewalServerRequest(
            final ServerRequestListener<InitData> listener,
            String clientName,
            String clientVersion,
            String platformName,
            String platformVersion,
            String uniqueId,
            String userName,
            String md5PasswordUtf) {

        AccessTokenRenewalServerRequest serverRequest = new AccessTokenRenewalServerRequest();
        // The argument order must match the factory's parameters exactly. Every argument here is a
        // String, so swapping two of them still compiles but sends the values under the wrong
        // names.
        ServerRequestParams serverRequestParams = serverRequest.createServerRequestParams(clientName, clientVersion, platformName, platformVersion, uniqueId, userName, md5PasswordUtf);

        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);

        return serverRequest;
    }
    
    /**
     * pageType is given both to the constructor and to the param factory, so the request object
     * and its params are built from the same page kind.
     */
    public MemberServerRequest buildMemberServerRequest(final ServerRequestListener<PaginableServerResponse<MemberResponse>> listener, String userId, String pageType) {
        MemberServerRequest memberServerRequest = new MemberServerRequest(pageType);
        ServerRequestParams serverRequestParams = memberServerRequest.createMemberRequestParams(userId, pageType);
        
        memberServerRequest.setServerRequestParams(serverRequestParams);
        memberServerRequest.setServerRequestListener(listener);

        return memberServerRequest;
    }

    /**
     * Accepts an optional vmId. A null vmId produces the same params as the three-argument
     * overload above, so (l, "5", null, "p") builds what buildMemberServerRequest(l, "5", "p")
     * builds.
     */
    public MemberServerRequest buildMemberServerRequest(final ServerRequestListener<PaginableServerResponse<MemberResponse>> listener, String userId, String vmId, String pageType) {
        MemberServerRequest memberServerRequest = new MemberServerRequest(pageType);
        ServerRequestParams serverRequestParams;
        // A non-null vmId selects the three-value factory. Any non-null value, including an empty
        // string, takes this branch.
        if (vmId != null)
            serverRequestParams = memberServerRequest.createMemberRequestParams(userId, vmId, pageType);
        else
            serverRequestParams =  memberServerRequest.createMemberRequestParams(userId, pageType);
        memberServerRequest.setServerRequestParams(serverRequestParams);
        memberServerRequest.setServerRequestListener(listener);

        return memberServerRequest;
    }
    
    /**
     * Root forum request. The factory takes no arguments, and the listener receives an
     * ApiForumResponse.
     */
    public ForumServerRequest buildForumServerRequest(final ServerRequestListener<ApiForumResponse> listener) {
        ForumServerRequest forumServerRequest = new ForumServerRequest();
        ServerRequestParams serverRequestParams = forumServerRequest.createForumRequestParams();

        forumServerRequest.setServerRequestParams(serverRequestParams);
        forumServerRequest.setServerRequestListener(listener);

        return forumServerRequest;
    }

    /**
     * The listener comes last here, unlike most builders above. notificationId, perpage and
     * pageNumber pass unchanged to the factory, and the listener receives a paginable wrapper of
     * NotificationResponse.
     */
    public GetNotificationsServerRequest buildGetNotificationsServerRequest(String notificationId, int perpage, int pageNumber, final ServerRequestListener<PaginableServerResponse<NotificationResponse>> getNotificationsRequestlistener){
        GetNotificationsServerRequest getNotificationsServerRequest = new GetNotificationsServerRequest();
        ServerRequestParams serverRequestParams = getNotificationsServerRequest.createGetNotificationsServerRequestParams(notificationId, perpage, pageNumber);

        getNotificationsServerRequest.setServerRequestParams(serverRequestParams);
        getNotificationsServerRequest.setServerRequestListener(getNotificationsRequestlistener);

        return getNotificationsServerRequest;
    }
    /**
     * The first step of a home search. The declared return type is the general
     * SearchProcessServerRequest, although a SearchHomeProcessServerRequest is built. A null
     * options object throws NullPointerException at the first getter call, before any params
     * exist.
     */
    public SearchProcessServerRequest buildSearchHomeProcessServerRequest(String query, GlobalSearchOptions options, final ServerRequestListener<String> listener) {
        SearchHomeProcessServerRequest searchHomeProcessServerRequest = new SearchHomeProcessServerRequest();
        // The query sits second, after options.getSearchFor(), and the nine arguments are
        // positional. Reordering these getters changes which option fills which factory parameter.
        ServerRequestParams serverRequestParams = searchHomeProcessServerRequest.createSearchHomeRequestParams(options.getSearchFor(), query, options.isKeywordSearch(), options.isUsernameSearch(), options.isTagSearch(), options.getSortBy(), options.getSearchDate(), options.getOrder(), options.getBeforeAfter());
        searchHomeProcessServerRequest.setServerRequestParams(serverRequestParams);
        searchHomeProcessServerRequest.setServerRequestListener(listener);

        return searchHomeProcessServerRequest;
    }
    /**
     * Builds the results step of a home search from searchId alone. The static factory is called
     * on the parent class SearchShowResultsServerRequest instead of on the instance, and as its
     * name says, it receives no page value.
     */
    public SearchShowResultsServerRequest<GlobalSearchResponse> buildSearchHomeShowResultsServerRequest(String searchId, final ServerRequestListener<PaginableServerResponse<GlobalSearchResponse>> listener) {
        SearchShowResultsHomeServerRequest searchShowResultsHomeServerRequest = new SearchShowResultsHomeServerRequest();
        ServerRequestParams serverRequestParams = SearchShowResultsServerRequest.createSearchShowResultsParamsNoPage(searchId);
        searchShowResultsHomeServerRequest.setServerRequestParams(serverRequestParams);
        searchShowResultsHomeServerRequest.setServerRequestListener(listener);

        return searchShowResultsHomeServerRequest;
    }

    /**
     * Never calls setServerRequestParams, so the request carries only its listener, which later
     * receives a plain List<Forum>.
     */
    public ForumListServerRequest buildForumListServerRequest(final ServerRequestListener<List<Forum>> listener) {
        ForumListServerRequest forumListServerRequest = new ForumListServerRequest();
        forumListServerRequest.setServerRequestListener(listener);
        
        return forumListServerRequest;
    }
    
    /**
     * forumId and pass are forwarded unchanged. The listener receives a paginable
     * ForumDisplayResponse.
     */
    public ForumDisplayServerRequest buildForumDisplayServerRequest(String forumId, String pass, final ServerRequestListener<PaginableServerResponse<ForumDisplayResponse>> forumDisplayRequestlistener) {
        ForumDisplayServerRequest forumDisplayServerRequest = new ForumDisplayServerRequest();
        ServerRequestParams serverRequestParams = forumDisplayServerRequest.createForumDisplayRequestParams(forumId, pass);

        forumDisplayServerRequest.setServerRequestParams(serverRequestParams);
        forumDisplayServerRequest.setServerRequestListener(forumDisplayRequestlistener);

        return forumDisplayServerRequest;
    }
    
    /**
     * The constructor is chosen by jumpToFup. True uses the boolean constructor, and false uses
     * the no-argument one, so this method never calls the boolean constructor with false.
     */
    public ShowThreadServerRequest buildShowThreadServerRequest(String threadId, String pass, boolean jumpToFup, final ServerRequestListener<PaginableServerResponse<ShowThreadResponse>> listener) {
 	   ShowThreadServerRequest showThreadServerRequest;
 	   if (jumpToFup)
 	     showThreadServerRequest = new ShowThreadServerRequest(jumpToFup);
 	   else
 		 showThreadServerRequest = new ShowThreadServerRequest();
        
        // The same two-value factory is used whichever constructor was picked, so jumpToFup
        // changes the request object but not these params.
        ServerRequestParams serverRequestParams = showThreadServerRequest.createServerRequestParams(threadId, pass);

        showThreadServerRequest.setServerRequestParams(serverRequestParams);
        showThreadServerRequest.setServerRequestListener(listener);

        return showThreadServerRequest;
    }
    
    /**
     * The same constructor choice as the overload above. The params come from the EnableScroll
     * factory, which also receives postId.
     */
    public ShowThreadServerRequest buildShowThreadServerRequest(String threadId, String postId, String pass, boolean jumpToFup, final ServerRequestListener<PaginableServerResponse<ShowThreadResponse>> listener) {
 	   ShowThreadServerRequest showThreadServerRequest;
 	   if (jumpToFup)
 	     showThreadServerRequest = new ShowThreadServerRequest(jumpToFup);
 	   else
 		 showThreadServerRequest = new ShowThreadServerRequest();
        
        // postId sits between threadId and pass here. This is a different factory from the one
        // used by the two-value overload.
        ServerRequestParams serverRequestParams = showThreadServerRequest.createServerRequestParamsEnableScroll(threadId, postId, pass);

        showThreadServerRequest.setServerRequestParams(serverRequestParams);
        showThreadServerRequest.setServerRequestListener(listener);

        return showThreadServerRequest;
    }

    /**
     * Has no jumpToFup flag. postId goes to the constructor and, with threadId and pass, to a
     * three-value createServerRequestParams, so both the object and its params carry the post id.
     */
    public ShowThreadServerRequest buildShowThreadServerRequest(String threadId, String postId, String pass, final ServerRequestListener<PaginableServerResponse<ShowThreadResponse>> listener) {
        ShowThreadServerRequest showThreadServerRequest = new ShowThreadServerRequest(postId);

        ServerRequestParams serverRequestParams = showThreadServerRequest.createServerRequestParams(threadId, postId, pass);

        showThreadServerRequest.setServerRequestParams(serverRequestParams);
        showThreadServerRequest.setServerRequestListener(listener);

        return showThreadServerRequest;
    }
    /**
     * Assembles a two-step thread search. A process request builds the params from the forum list
     * and query, a separate show-results request is paired with it, and both are wrapped in one
     * SearchCompleteServerRequest.
     */
    public SearchCompleteServerRequest<List<com.ixvetec.model.beans.Thread>> buildSearchThreadCompleteServerRequest(List<Forum> forums, String searchQuery, final ServerRequestListener<PaginableServerResponse<List<com.ixvetec.model.beans.Thread>>> listener){

        SearchThreadProcessServerRequest searchThreadProcessServerRequest = new SearchThreadProcessServerRequest();
        // These params come from the process step and are set on the composite request at the end.
        // The show-results step built below is given no params by this method.
        ServerRequestParams serverRequestParams = searchThreadProcessServerRequest.createSearchThreadRequestParams(forums, searchQuery);

        SearchShowResultsServerRequest<List<com.ixvetec.model.beans.Thread>> searchThreadShowResultsServerRequest = new SearchThreadShowResultsServerRequest();

        SearchCompleteServerRequest<List<com.ixvetec.model.beans.Thread>> searchCompleteServerRequest = new SearchCompleteServerRequest<List<com.ixvetec.model.beans.Thread>>();
        // Registers both steps on the composite. The process step is passed first and the
        // show-results step second.
        searchCompleteServerRequest.setSearchApiMethods(searchThreadProcessServerRequest, searchThreadShowResultsServerRequest);
        searchCompleteServerRequest.setServerRequestParams(serverRequestParams);
        searchCompleteServerRequest.setServerRequestListener(listener);

        return searchCompleteServerRequest;
    }

    /**
     * The same two-step pattern as the thread search. Here the process step is keyed by threadid
     * and the results are a List<Post>.
     */
    public SearchCompleteServerRequest<List<Post>> buildSearchPostCompleteServerRequest(String threadid, String searchQuery, final ServerRequestListener<PaginableServerResponse<List<Post>>> listener){

        SearchPostProcessServerRequest searchPostProcessServerRequest = new SearchPostProcessServerRequest();
        ServerRequestParams serverRequestParams = searchPostProcessServerRequest.createRequestParams(threadid, searchQuery);

        SearchShowResultsServerRequest<List<Post>> searchPostShowResultsServerRequest = new SearchPostShowResultsServerRequest();

        SearchCompleteServerRequest<List<Post>> searchCompleteServerRequest = new SearchCompleteServerRequest<List<Post>>();
        searchCompleteServerRequest.setSearchApiMethods(searchPostProcessServerRequest, searchPostShowResultsServerRequest);
        searchCompleteServerRequest.setServerRequestParams(serverRequestParams);
        searchCompleteServerRequest.setServerRequestListener(listener);

        return searchCompleteServerRequest;
    }


    /**
     * forumId, threadId and pass go positionally into the factory. The listener receives a
     * Boolean.
     */
    public DoAddSubscriptionServerRequest buildDoAddSubscriptionServerRequest(String forumId, String threadId, String pass, final ServerRequestListener<Boolean> listener){

        DoAddSubscriptionServerRequest doAddSubscriptionServerRequest = new DoAddSubscriptionServerRequest();
        ServerRequestParams serverRequestParams = doAddSubscriptionServerRequest.createServerRequestParams(forumId, threadId, pass);

        doAddSubscriptionServerRequest.setServerRequestParams(serverRequestParams);
        doAddSubscriptionServerRequest.setServerRequestListener(listener);

        return doAddSubscriptionServerRequest;
    }

    /**
     * The mirror of the add-subscription builder. It takes the same three values in the same order
     * and uses the same Boolean listener.
     */
    public RemoveSubscriptionServerRequest buildRemoveSubscriptionServerRequest(String forumId, String threadId, String pass, final ServerRequestListener<Boolean> listener){

        RemoveSubscriptionServerRequest removeSubscriptionServerRequest = new RemoveSubscriptionServerRequest();
        ServerRequestParams serverRequestParams = removeSubscriptionServerRequest.createServerRequestParams(forumId, threadId, pass);

        removeSubscriptionServerRequest.setServerRequestParams(serverRequestParams);
        removeSubscriptionServerRequest.setServerRequestListener(listener);

        return removeSubscriptionServerRequest;
    }
    /**
     * A single request whose listener receives a HashInfo. It is built from forumId and the forum
     * password hash.
     */
    public NewThreadServerRequest buildNewThreadServerRequest(final ServerRequestListener<HashInfo> listener, String forumId, String forumPassMd5) {
    	NewThreadServerRequest serverRequest = new NewThreadServerRequest();
    	ServerRequestParams serverRequestParams = serverRequest.createServerRequestParams(forumId, forumPassMd5);
        
        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);
        
        return serverRequest;
    }

    /**
     * Builds a new-thread request that carries several requests' params in one object. The base
     * params come from NewThreadServerRequest, then the thread fields and, optionally, the
     * attachment fields are added to that same object.
     */
    public NewThreadCompleteServerRequest buildNewThreadCompleteServerRequest(final ServerRequestListener<Boolean> listener, String forumId, String forumPassMd5, String message, String subject, String prefix, String taglist, List<String> attachments) {
        NewThreadCompleteServerRequest serverRequest = new NewThreadCompleteServerRequest();
        // A static factory call. It yields the same kind of params that
        // buildNewThreadServerRequest obtains through its instance.
        ServerRequestParams serverRequestParams = NewThreadServerRequest.createServerRequestParams(forumId, forumPassMd5);
        // Adds the post fields to serverRequestParams in place. The user id is read from the
        // authenticator when this builder runs, not when the request is later executed.
        PostThreadServerRequest.addParamsAsExtraInfo(serverRequestParams, forumId, forumPassMd5, message, subject, prefix, taglist, ServicesManager.getAuthenticator().getUserId());
        // A null or empty attachments list adds no attachment params. Otherwise forumId fills the
        // first slot, the two following id slots are null and the flag is false.
        if (attachments != null && !attachments.isEmpty())
            NewattachmentManageattachServerRequest.addParamsForPostAsExtraInfo(serverRequestParams, forumId, null, null, false, attachments);

        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);

        return serverRequest;
    }

    /**
     * The reply counterpart of the complete new-thread builder. It has the same three-stage param
     * assembly, starting from NewReplyServerRequest's static factory keyed by threadId.
     */
    public NewReplyCompleteServerRequest buildNewReplyCompleteServerRequest(final ServerRequestListener<Boolean> listener, String threadId, String forumPassMd5, String message, String subject, boolean subscribed, List<String> attachments) {
        NewReplyCompleteServerRequest serverRequest = new NewReplyCompleteServerRequest();
        ServerRequestParams serverRequestParams = NewReplyServerRequest.createServerRequestParams(threadId, forumPassMd5);
        // subscribed is turned into a string flag, so true gives "1" and false gives "0". The user
        // id again comes from the authenticator at build time.
        NewReplyPostReplyServerRequest.addParamsAsExtraInfo(serverRequestParams, threadId, forumPassMd5, message, subject, ServicesManager.getAuthenticator().getUserId(), (subscribed)? "1":"0");
        // Attachments are added only when the list is non-null and non-empty. threadId fills the
        // second slot, with forumId and postId null and the flag false.
        if (attachments != null && !attachments.isEmpty())
            NewattachmentManageattachServerRequest.addParamsForPostAsExtraInfo(serverRequestParams, null, threadId, null, false, attachments);

        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);

        return serverRequest;
    }

    /**
     * The five filter values pass straight to createRequestParams. Null filters are forwarded as
     * null, and this method makes no checks on them.
     */
    public BlogListServerRequest buildBlogListServerRequest(final ServerRequestListener<PaginableServerResponse<BlogListResponse>> listener, String blogType, String CategoryId, String UserId, String Username, String tag) {
        BlogListServerRequest serverRequest = new BlogListServerRequest();
        ServerRequestParams serverRequestParams = serverRequest.createRequestParams(blogType, CategoryId, UserId, Username, tag);

        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);

        return serverRequest;
    }

    /**
     * The list of post ids is handed to the request's own factory, and the result is reported as a
     * Boolean.
     */
    public InlinemodOpenServerRequest buildInlinemodOpenServerRequest(List<String> postids, final ServerRequestListener<Boolean> listener){
    	InlinemodOpenServerRequest inlinemodOpenServerRequest = new InlinemodOpenServerRequest();
        ServerRequestParams serverRequestParams = inlinemodOpenServerRequest.createServerRequestParams(postids);
         
        inlinemodOpenServerRequest.setServerRequestParams(serverRequestParams);
        inlinemodOpenServerRequest.setServerRequestListener(listener);
         
        return inlinemodOpenServerRequest;
     }
    
    /**
     * The same shape as the open builder, with the same List<String> input and Boolean listener.
     */
    public InlinemodCloseServerRequest buildInlinemodCloseServerRequest(List<String> postids, final ServerRequestListener<Boolean> listener){
	   	InlinemodCloseServerRequest inlinemodCloseServerRequest = new InlinemodCloseServerRequest();
	    ServerRequestParams serverRequestParams = inlinemodCloseServerRequest.createServerRequestParams(postids);
	        
	    inlinemodCloseServerRequest.setServerRequestParams(serverRequestParams);
	    inlinemodCloseServerRequest.setServerRequestListener(listener);
	         
	    return inlinemodCloseServerRequest;
     }
    
    /**
     * Takes the same id list as the open and close builders and forwards it to this request's
     * factory.
     */
    public InlinemodApproveThreadServerRequest buildInlinemodApproveThreadServerRequest(List<String> postids, final ServerRequestListener<Boolean> listener){
	   	InlinemodApproveThreadServerRequest inlinemodApproveThreadServerRequest = new InlinemodApproveThreadServerRequest();
	    ServerRequestParams serverRequestParams = inlinemodApproveThreadServerRequest.createServerRequestParams(postids);
	        
	    inlinemodApproveThreadServerRequest.setServerRequestParams(serverRequestParams);
	    inlinemodApproveThreadServerRequest.setServerRequestListener(listener);
	         
	    return inlinemodApproveThreadServerRequest;
     }
    
    /**
     * The counterpart of the approve-thread builder. It takes the same input and uses the same
     * Boolean listener.
     */
    public InlinemodUnapproveThreadServerRequest buildInlinemodUnapproveThreadServerRequest(List<String> postids, final ServerRequestListener<Boolean> listener){
	   	InlinemodUnapproveThreadServerRequest inlinemodUnapproveThreadServerRequest = new InlinemodUnapproveThreadServerRequest();
	    ServerRequestParams serverRequestParams = inlinemodUnapproveThreadServerRequest.createServerRequestParams(postids);
	        
	    inlinemodUnapproveThreadServerRequest.setServerRequestParams(serverRequestParams);
	    inlinemodUnapproveThreadServerRequest.setServerRequestListener(listener);
	         
	    return inlinemodUnapproveThreadServerRequest;
     }
    
    /**
     * Besides the id list, takes forumId, which is passed second to the factory.
     */
    public InlinemodDoMoveThreadsServerRequest buildInlinemodDoMoveThreadServerRequest(List<String> postids, String forumId, final ServerRequestListener<Boolean> listener){
	   	InlinemodDoMoveThreadsServerRequest inlinemodDoMoveThreadServerRequest = new InlinemodDoMoveThreadsServerRequest();
	    ServerRequestParams serverRequestParams = inlinemodDoMoveThreadServerRequest.createServerRequestParams(postids, forumId);
	        
	    inlinemodDoMoveThreadServerRequest.setServerRequestParams(serverRequestParams);
	    inlinemodDoMoveThreadServerRequest.setServerRequestListener(listener);
	         
	    return inlinemodDoMoveThreadServerRequest;
     }
    
    /**
     * Takes a single threadId and forumId, not an id list, in that order.
     */
    public PostingCopyThreadServerRequest buildPostingCopyThreadServerRequest(String threadId, String forumId, final ServerRequestListener<Boolean> listener){
	   	PostingCopyThreadServerRequest postingCopyThreadServerRequest = new PostingCopyThreadServerRequest();
	    ServerRequestParams serverRequestParams = postingCopyThreadServerRequest.createServerRequestParams(threadId, forumId);
	        
	    postingCopyThreadServerRequest.setServerRequestParams(serverRequestParams);
	    postingCopyThreadServerRequest.setServerRequestListener(listener);
	         
	    return postingCopyThreadServerRequest;
     }
    /**
     * The reply counterpart of buildNewThreadServerRequest. It is keyed by threadId and returns a
     * HashInfo to the listener.
     */
    public NewReplyServerRequest buildNewReplyServerRequest(final ServerRequestListener<HashInfo> listener, String threadId, String forumPassMd5) {
    	NewReplyServerRequest serverRequest = new NewReplyServerRequest();
    	ServerRequestParams serverRequestParams = serverRequest.createServerRequestParams(threadId, forumPassMd5);
        
        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);
        
        return serverRequest;
    }
    
    /**
     * The edit counterpart. It is keyed by postID and forumPassword and also returns a HashInfo.
     */
    public EditPostServerRequest buildEditPostServerRequest(final ServerRequestListener<HashInfo> listener, String postID, String forumPassword) {
    	EditPostServerRequest serverRequest = new EditPostServerRequest();
    	ServerRequestParams serverRequestParams = serverRequest.createServerRequestParams(postID, forumPassword);
        
        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);
        
        return serverRequest;
    }

    /**
     * Keyed by userId. The listener receives a BlogPostNewBlogResponse.
     */
    public BlogPostNewBlog buildBlogPostNewBlogServerRequest(final ServerRequestListener<BlogPostNewBlogResponse> listener, String userId) {
        BlogPostNewBlog serverRequest = new BlogPostNewBlog();
        ServerRequestParams serverRequestParams = serverRequest.createServerRequestParams(userId);

        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);

        return serverRequest;
    }

    /**
     * Keyed by blogId. The listener receives a BlogPostEditBlogResponse, the same type that the
     * update-blog builders below use.
     */
    public BlogPostEditBlogServerRequest buildBlogPostEditBlogServerRequest(final ServerRequestListener<BlogPostEditBlogResponse> listener, String blogId) {
        BlogPostEditBlogServerRequest serverRequest = new BlogPostEditBlogServerRequest();
        ServerRequestParams serverRequestParams = serverRequest.createServerRequestParams(blogId);

        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);

        return serverRequest;
    }

    /**
     * Keyed by blogId, with a HashInfo listener like the new-reply and edit-post builders.
     */
    public BlogPostCommentServerRequest buildBlogPostCommentServerRequest(final ServerRequestListener<HashInfo> listener, String blogId) {
        BlogPostCommentServerRequest serverRequest = new BlogPostCommentServerRequest();
        ServerRequestParams serverRequestParams = serverRequest.createServerRequestParams(blogId);

        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);

        return serverRequest;
    }

    /**
     * Takes the reply fields together with postStartTime and postHash as explicit strings.
     * subscribed is already a String here, unlike the boolean converted in
     * buildNewReplyCompleteServerRequest.
     */
    public NewReplyPostReplyServerRequest buildNewReplyPostReplyServerRequest(
            String threadId, String forumPass, String title, String message, String logginUser, String subscribed, String postStartTime, String postHash,
            final ServerRequestListener<Boolean> listener) {

        NewReplyPostReplyServerRequest newReplyPostReplyServerRequest = new NewReplyPostReplyServerRequest();
        // The eight values are positional strings, so their order must match the factory exactly.
        // A swap still compiles and sends a value under the wrong name.
        ServerRequestParams serverRequestParams = newReplyPostReplyServerRequest.createServerRequestParams(threadId,forumPass,
        		title, message, logginUser, subscribed, postStartTime, postHash);

        newReplyPostReplyServerRequest.setServerRequestParams(serverRequestParams);
        newReplyPostReplyServerRequest.setServerRequestListener(listener);

        return newReplyPostReplyServerRequest;
    }

    /**
     * Title and message only. The overloads that follow add either a blogId or a
     * BlogPublishOptions.
     */
    public BlogPostUpdateBlog buildBlogPostUpdateBlogServerRequest(String title, String message, final ServerRequestListener<BlogPostEditBlogResponse> listener) {
        BlogPostUpdateBlog request = new BlogPostUpdateBlog();
        ServerRequestParams serverRequestParams = request.createServerRequestParams(title, message);
        request.setServerRequestParams(serverRequestParams);
        request.setServerRequestListener(listener);
        return request;
    }

    /**
     * Passes blogId as a third string to the factory.
     */
    public BlogPostUpdateBlog buildBlogPostUpdateBlogServerRequest(String title, String message, String blogId, final ServerRequestListener<BlogPostEditBlogResponse> listener) {
        BlogPostUpdateBlog request = new BlogPostUpdateBlog();
        ServerRequestParams serverRequestParams = request.createServerRequestParams(title, message, blogId);
        request.setServerRequestParams(serverRequestParams);
        request.setServerRequestListener(listener);
        return request;
    }

    /**
     * Passes a BlogPublishOptions object in place of the blogId string.
     */
    public BlogPostUpdateBlog buildBlogPostUpdateBlogServerRequest(String title, String message, BlogPublishOptions options, final ServerRequestListener<BlogPostEditBlogResponse> listener) {
        BlogPostUpdateBlog request = new BlogPostUpdateBlog();
        ServerRequestParams serverRequestParams = request.createServerRequestParams(title, message, options);
        request.setServerRequestParams(serverRequestParams);
        request.setServerRequestListener(listener);
        return request;
    }

    /**
     * Message comes before blogId in both this method's parameters and the factory call.
     */
    public BlogPostPostCommentServerRequest buildBlogPostPostCommentsServerRequest(String message,String blogId,final ServerRequestListener<Boolean> listener) {
        BlogPostPostCommentServerRequest serverRequest = new BlogPostPostCommentServerRequest();
        ServerRequestParams serverRequestParams = serverRequest.createServerRequestParams(message, blogId);
        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);
        return serverRequest;
    }

    /**
     * Uses the same id-list-to-Boolean pattern as the other inline moderation builders.
     */
    public InlinemodStickServerRequest buildInlinemodStickServerRequest(List<String> postids, final ServerRequestListener<Boolean> listener) {
        InlinemodStickServerRequest inlinemodStickServerRequest = new InlinemodStickServerRequest();
        ServerRequestParams serverRequestParams = inlinemodStickServerRequest.createServerRequestParams(postids);

        inlinemodStickServerRequest.setServerRequestParams(serverRequestParams);
        inlinemodStickServerRequest.setServerRequestListener(listener);

        return inlinemodStickServerRequest;
    }

    /**
     * The counterpart of the stick builder.
     */
    public InlinemodUnstickServerRequest buildInlinemodUnstickServerRequest(List<String> postids, final ServerRequestListener<Boolean> listener) {
        InlinemodUnstickServerRequest inlinemodUnstickServerRequest = new InlinemodUnstickServerRequest();
        ServerRequestParams serverRequestParams = inlinemodUnstickServerRequest.createServerRequestParams(postids);

        inlinemodUnstickServerRequest.setServerRequestParams(serverRequestParams);
        inlinemodUnstickServerRequest.setServerRequestListener(listener);

        return inlinemodUnstickServerRequest;
    }

    /**
     * Deletes the listed threads using only the request's own params. It does not add the extra
     * info that the post builders below add.
     */
    public InlinemodDoDeleteThreadsServerRequest buildInlinemodDoDeleteThreadsServerRequest(List<String> postids, final ServerRequestListener<Boolean> listener) {
        InlinemodDoDeleteThreadsServerRequest inlinemodDoDeleteThreadsServerRequest = new InlinemodDoDeleteThreadsServerRequest();
        ServerRequestParams serverRequestParams = inlinemodDoDeleteThreadsServerRequest.createServerRequestParams(postids);

        inlinemodDoDeleteThreadsServerRequest.setServerRequestParams(serverRequestParams);
        inlinemodDoDeleteThreadsServerRequest.setServerRequestListener(listener);

        return inlinemodDoDeleteThreadsServerRequest;
    }

    /**
     * Takes the same input as the delete-threads builder and adds no extra info.
     */
    public InlinemodUndeleteThreadServerRequest buildInlinemodUndeleteThreadServerRequest(List<String> postids, final ServerRequestListener<Boolean> listener) {
        InlinemodUndeleteThreadServerRequest inlinemodUndeleteServerRequest = new InlinemodUndeleteThreadServerRequest();
        ServerRequestParams serverRequestParams = inlinemodUndeleteServerRequest.createServerRequestParams(postids);

        inlinemodUndeleteServerRequest.setServerRequestParams(serverRequestParams);
        inlinemodUndeleteServerRequest.setServerRequestListener(listener);

        return inlinemodUndeleteServerRequest;
    }

    /**
     * A request object of one class receives params built by the static factory of a second class,
     * with extra info added by a third class. All three work on the same postids.
     */
    public InlinemodDeleteThreadSpamServerRequest buildInlinemodDeleteThreadSpamServerRequest(List<String> postids, final ServerRequestListener<Boolean> listener) {
        InlinemodDeleteThreadSpamServerRequest inlinemodDeleteThreadSpamServerRequest = new InlinemodDeleteThreadSpamServerRequest();
        ServerRequestParams serverRequestParams = InlinemodSpamThreadServerRequest.createServerRequestParams(postids);
        // Adds fields in place to the params built above, reusing postids.
        InlinemodDoDeleteSpamServerRequest.addParamsAsExtraInfo(serverRequestParams, postids);

        inlinemodDeleteThreadSpamServerRequest.setServerRequestParams(serverRequestParams);
        inlinemodDeleteThreadSpamServerRequest.setServerRequestListener(listener);

        return inlinemodDeleteThreadSpamServerRequest;
    }

    /**
     * Unlike the unapprove-attachments builder below, this one adds the DoDeleteSpam extra info to
     * its params.
     */
    public InlinemodApproveAttachmentsServerRequest buildInlinemodApproveAttachmentsServerRequest(List<String> postids, final ServerRequestListener<Boolean> listener) {
        InlinemodApproveAttachmentsServerRequest inlinemodApproveAttachmentsServerRequest = new InlinemodApproveAttachmentsServerRequest();
        ServerRequestParams serverRequestParams = inlinemodApproveAttachmentsServerRequest.createServerRequestParams(postids);
        // Adds fields to the approve-attachments params in place.
        InlinemodDoDeleteSpamServerRequest.addParamsAsExtraInfo(serverRequestParams, postids);
        inlinemodApproveAttachmentsServerRequest.setServerRequestParams(serverRequestParams);
        inlinemodApproveAttachmentsServerRequest.setServerRequestListener(listener);

        return inlinemodApproveAttachmentsServerRequest;
    }

    /**
     * Builds its params from the id list alone and adds no extra info.
     */
    public InlinemodUnapproveAttachmentsServerRequest buildInlinemodUnapproveAttachmentsServerRequest(List<String> postids, final ServerRequestListener<Boolean> listener) {
        InlinemodUnapproveAttachmentsServerRequest inlinemodUnapproveAttachmentsServerRequest = new InlinemodUnapproveAttachmentsServerRequest();
        ServerRequestParams serverRequestParams = inlinemodUnapproveAttachmentsServerRequest.createServerRequestParams(postids);

        inlinemodUnapproveAttachmentsServerRequest.setServerRequestParams(serverRequestParams);
        inlinemodUnapproveAttachmentsServerRequest.setServerRequestListener(listener);

        return inlinemodUnapproveAttachmentsServerRequest;
    }

    /**
     * Like the other post moderation builders below, it adds the DoDeleteSpam extra info after the
     * request's own params.
     */
    public InlinemodDoDeletePostServerRequest buildInlinemodDoDeletePostServerRequest(List<String> postids, final ServerRequestListener<Boolean> listener) {
        InlinemodDoDeletePostServerRequest inlinemodDoDeletePostServerRequest = new InlinemodDoDeletePostServerRequest();
        ServerRequestParams serverRequestParams = inlinemodDoDeletePostServerRequest.createServerRequestParams(postids);
        InlinemodDoDeleteSpamServerRequest.addParamsAsExtraInfo(serverRequestParams, postids);
        inlinemodDoDeletePostServerRequest.setServerRequestParams(serverRequestParams);
        inlinemodDoDeletePostServerRequest.setServerRequestListener(listener);

        return inlinemodDoDeletePostServerRequest;
    }

    /**
     * Same composition as the delete-post builder.
     */
    public InlinemodUndeletePostServerRequest buildInlinemodUndeletePostServerRequest(List<String> postids, final ServerRequestListener<Boolean> listener) {
        InlinemodUndeletePostServerRequest inlinemodUndeletePostServerRequest = new InlinemodUndeletePostServerRequest();
        ServerRequestParams serverRequestParams = inlinemodUndeletePostServerRequest.createServerRequestParams(postids);
        InlinemodDoDeleteSpamServerRequest.addParamsAsExtraInfo(serverRequestParams, postids);
        inlinemodUndeletePostServerRequest.setServerRequestParams(serverRequestParams);
        inlinemodUndeletePostServerRequest.setServerRequestListener(listener);

        return inlinemodUndeletePostServerRequest;
    }

    /**
     * Same composition as the delete-post builder.
     */
    public InlinemodApprovePostServerRequest buildInlinemodApprovePostServerRequest(List<String> postids, final ServerRequestListener<Boolean> listener) {
        InlinemodApprovePostServerRequest inlinemodApprovePostServerRequest = new InlinemodApprovePostServerRequest();
        ServerRequestParams serverRequestParams = inlinemodApprovePostServerRequest.createServerRequestParams(postids);
        InlinemodDoDeleteSpamServerRequest.addParamsAsExtraInfo(serverRequestParams, postids);
        inlinemodApprovePostServerRequest.setServerRequestParams(serverRequestParams);
        inlinemodApprovePostServerRequest.setServerRequestListener(listener);

        return inlinemodApprovePostServerRequest;
    }

    /**
     * Same composition as the delete-post builder.
     */
    public InlinemodUnapprovePostServerRequest buildInlinemodUnapprovePostServerRequest(List<String> postids, final ServerRequestListener<Boolean> listener) {
        InlinemodUnapprovePostServerRequest inlinemodUnapprovePostServerRequest = new InlinemodUnapprovePostServerRequest();
        ServerRequestParams serverRequestParams = inlinemodUnapprovePostServerRequest.createServerRequestParams(postids);
        InlinemodDoDeleteSpamServerRequest.addParamsAsExtraInfo(serverRequestParams, postids);
        inlinemodUnapprovePostServerRequest.setServerRequestParams(serverRequestParams);
        inlinemodUnapprovePostServerRequest.setServerRequestListener(listener);

        return inlinemodUnapprovePostServerRequest;
    }

    /**
     * Takes a destination forum and thread title together with the ids. It adds no extra info.
     */
    public InlinemodDoMovePostServerRequest buildInlinemodDoMovePostServerRequest(List<String> postids, String destforumId, String threadTitle, final ServerRequestListener<Boolean> listener) {
        InlinemodDoMovePostServerRequest inlinemodDoMovePostServerRequest = new InlinemodDoMovePostServerRequest();
        ServerRequestParams serverRequestParams = inlinemodDoMovePostServerRequest.createServerRequestParams(postids, destforumId, threadTitle);

        inlinemodDoMovePostServerRequest.setServerRequestParams(serverRequestParams);
        inlinemodDoMovePostServerRequest.setServerRequestListener(listener);

        return inlinemodDoMovePostServerRequest;
    }

    /**
     * The same inputs and order as the move-post builder.
     */
    public InlinemodDoCopyPostServerRequest buildInlinemodDoCopyPostServerRequest(List<String> postids, String destforumId, String threadTitle, final ServerRequestListener<Boolean> listener) {
        InlinemodDoCopyPostServerRequest inlinemodDoCopyPostServerRequest = new InlinemodDoCopyPostServerRequest();
        ServerRequestParams serverRequestParams = inlinemodDoCopyPostServerRequest.createServerRequestParams(postids, destforumId, threadTitle);

        inlinemodDoCopyPostServerRequest.setServerRequestParams(serverRequestParams);
        inlinemodDoCopyPostServerRequest.setServerRequestListener(listener);

        return inlinemodDoCopyPostServerRequest;
    }

    /**
     * Sends reportthreadid and message as given.
     */
    public ReportSendEmailServerRequest buildReportSendemailServerRequest(String reportthreadid, String message, final ServerRequestListener<Boolean> listener) {
        ReportSendEmailServerRequest reportSendemailServerRequest = new ReportSendEmailServerRequest();
        ServerRequestParams serverRequestParams = reportSendemailServerRequest.createServerRequestParams(reportthreadid, message);

        reportSendemailServerRequest.setServerRequestParams(serverRequestParams);
        reportSendemailServerRequest.setServerRequestListener(listener);

        return reportSendemailServerRequest;
    }

    /**
     * The private-message id is an int here, while buildPrivateInsertPMServerRequest takes a long
     * pmid.
     */
    public PrivateSendEmailServerRequest buildPrivateSendemailServerRequest(int pmId, String message, final ServerRequestListener<Boolean> listener) {
        PrivateSendEmailServerRequest privateSendemailServerRequest = new PrivateSendEmailServerRequest();
        ServerRequestParams serverRequestParams = privateSendemailServerRequest.createServerRequestParams(pmId, message);

        privateSendemailServerRequest.setServerRequestParams(serverRequestParams);
        privateSendemailServerRequest.setServerRequestListener(listener);

        return privateSendemailServerRequest;
    }

    /**
     * Builds one edit request that includes the update fields and optional attachments. Unlike the
     * new-thread and reply builders, which read the user id from the authenticator, it takes
     * loggedInUser from the caller.
     */
    public EditPostCompleteServerRequest buildEditPostCompleteServerRequest(String loggedInUser, String postId, String title, String prefix, String message, String forumPassMd5, List<String> attachments, final ServerRequestListener<Boolean> listener) {
        EditPostCompleteServerRequest serverRequest = new EditPostCompleteServerRequest();
        // A static factory on EditPostServerRequest gives the base params, the same kind
        // buildEditPostServerRequest gets from its instance.
        ServerRequestParams serverRequestParams = EditPostServerRequest.createServerRequestParams(postId, forumPassMd5);
        EditUpdatePostServerRequest.addParamsAsExtraInfo(serverRequestParams, loggedInUser, postId, title, prefix, message, forumPassMd5);
        // Only a non-empty list adds attachment params. postId fills the third slot and the flag
        // is true, the reverse of the flag passed by the new-thread and reply builders.
        if (attachments != null && !attachments.isEmpty())
            NewattachmentManageattachServerRequest.addParamsForPostAsExtraInfo(serverRequestParams, null, null, postId, true, attachments);

        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);

        return serverRequest;
    }

    /**
     * Keyed by blogId. The listener receives a paginable BlogBlogResponse.
     */
    public BlogBlogServerRequest buildBlogBlogServerRequest(final ServerRequestListener<PaginableServerResponse<BlogBlogResponse>> listener, String blogId){
        BlogBlogServerRequest serverRequest = new BlogBlogServerRequest();
        ServerRequestParams serverRequestParams = serverRequest.createRequestParams(blogId);
        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);

        return serverRequest;
    }

    /**
     * Keyed by userId. The listener receives the category list directly, without a paginable
     * wrapper.
     */
    public BlogCategoryListServerRequest buildBlogCategoryListServerRequest(final ServerRequestListener<List<BlogCategory>> listener, String userId){
        BlogCategoryListServerRequest serverRequest = new BlogCategoryListServerRequest();
        ServerRequestParams serverRequestParams = serverRequest.createRequestParams(userId);
        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);

        return serverRequest;
    }

    /**
     * Uses the two-step search pattern, built from the query alone. Only the process step
     * contributes params.
     */
    public SearchCompleteServerRequest<List<Blog>> buildSearchBlogCompleteServerRequest(String searchQuery, final ServerRequestListener<PaginableServerResponse<List<Blog>>> listener){

        SearchBlogProcessServerRequest searchBlogProcessServerRequest = new SearchBlogProcessServerRequest();
        ServerRequestParams serverRequestParams = searchBlogProcessServerRequest.createRequestParams(searchQuery);

        SearchShowResultsServerRequest<List<Blog>> searchPostShowResultsServerRequest = new SearchBlogShowResultsServerRequest();

        SearchCompleteServerRequest<List<Blog>> searchCompleteServerRequest = new SearchCompleteServerRequest<List<Blog>>();
        searchCompleteServerRequest.setSearchApiMethods(searchBlogProcessServerRequest, searchPostShowResultsServerRequest);
        searchCompleteServerRequest.setServerRequestParams(serverRequestParams);
        searchCompleteServerRequest.setServerRequestListener(listener);

        return searchCompleteServerRequest;
    }

    /**
     * Sets no params, so the request carries only its listener.
     */
    public GetNewTopServerRequest buildGetNewTopServerRequest(final ServerRequestListener<NewTopResponse> listener){
        GetNewTopServerRequest serverRequest = new GetNewTopServerRequest();
        serverRequest.setServerRequestListener(listener);

        return serverRequest;
    }

    /**
     * Sets no params. The listener receives a List<Friend>.
     */
    public MiscBuddylistServerRequest buildMiscBuddylistServerRequest(final ServerRequestListener<List<Friend>> listener)
    {
        MiscBuddylistServerRequest serverRequest = new MiscBuddylistServerRequest();
        serverRequest.setServerRequestListener(listener);

        return serverRequest;
    }


    /**
     * Takes only the search type and passes no page to the factory.
     */
    public ViewSubscriptionServerRequest buildViewSubscriptionServerRequest(final ServerRequestListener<ViewSubscriptionResponse> listener, String searchType){
        ViewSubscriptionServerRequest serverRequest = new ViewSubscriptionServerRequest();
        ServerRequestParams serverRequestParams = serverRequest.createRequestParams(searchType);
        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);

        return serverRequest;
    }

    /**
     * The same as the overload above, with page forwarded as a third factory argument.
     */
    public ViewSubscriptionServerRequest buildViewSubscriptionServerRequest(final ServerRequestListener<ViewSubscriptionResponse> listener, String searchType, int page){
        ViewSubscriptionServerRequest serverRequest = new ViewSubscriptionServerRequest();
        ServerRequestParams serverRequestParams = serverRequest.createRequestParams(searchType, page);
        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);

        return serverRequest;
    }

    /**
     * The notice id is an int.
     */
    public DismissNoticeServerRequest buildDismissNoticeServerRequest(int noticeid, final ServerRequestListener<Boolean> listener){
        DismissNoticeServerRequest serverRequest = new DismissNoticeServerRequest();
        ServerRequestParams serverRequestParams = serverRequest.createServerRequestParams(noticeid);
        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);

        return serverRequest;
    }
    
    /**
     * threadId comes before notificationId in the factory call.
     */
    public DismissNotificationServerRequest buildDismissNotificationServerRequest(String threadId, String notificationId, final ServerRequestListener<Boolean> listener){
    	DismissNotificationServerRequest serverRequest = new DismissNotificationServerRequest();
        ServerRequestParams serverRequestParams = serverRequest.createServerRequestParams(threadId, notificationId);
        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);

        return serverRequest;
    }
    
    /**
     * The factory takes no arguments.
     */
    public DismissNotificationVisitorMessageServerRequest buildDismissNotificationVisitorMessageRequest(final ServerRequestListener<Boolean> listener){
    	DismissNotificationVisitorMessageServerRequest serverRequest = new DismissNotificationVisitorMessageServerRequest();
        ServerRequestParams serverRequestParams = serverRequest.createServerRequestParams();
        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);

        return serverRequest;
    }

    

    /**
     * The API method name comes from the caller and goes to the constructor, so one request class
     * serves whichever method name is passed. The report ids go to the factory.
     */
    public ReportActionServerRequest buildReportActionServerRequest(String apiMethod, List<Integer> arrayReport, final ServerRequestListener<Boolean> listener){
        ReportActionServerRequest serverRequest = new ReportActionServerRequest(apiMethod);
        ServerRequestParams serverRequestParams = serverRequest.createServerRequestParams(arrayReport);
        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);

        return serverRequest;
    }

    /**
     * Sets no params. The listener receives a paginable ProfileBuddylistResponse.
     */
    public ProfileBuddylistServerRequest buildProfileBuddylistServerRequest(final ServerRequestListener<PaginableServerResponse<ProfileBuddylistResponse>> listener) {
        ProfileBuddylistServerRequest serverRequest = new ProfileBuddylistServerRequest();
        serverRequest.setServerRequestListener(listener);
        return serverRequest;
    }

    /**
     * userId and acceptFriend go positionally to the factory. The listener receives a Boolean.
     */
    public ProfileUpdateListServerRequest buildProfileUpdateListServerRequest(String userId, boolean acceptFriend, final ServerRequestListener<Boolean> listener){
        ProfileUpdateListServerRequest serverRequest = new ProfileUpdateListServerRequest();
        ServerRequestParams serverRequestParams = serverRequest.createRequestParams(userId, acceptFriend);
        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);
        return serverRequest;
    }


     /**
      * The folder id is the only input, and the listener receives a paginable response.
      */
     public PrivateMessageListServerRequest buildPrivateMessageListServerRequest(int folderid, final ServerRequestListener<PaginableServerResponse<PrivateMessageListResponse>> privateMessageListRequestlistener){

        PrivateMessageListServerRequest privateMessageListServerRequest = new PrivateMessageListServerRequest();
        ServerRequestParams serverRequestParams = privateMessageListServerRequest.createPrivateMessageListRequestParams(folderid);

        privateMessageListServerRequest.setServerRequestParams(serverRequestParams);
        privateMessageListServerRequest.setServerRequestListener(privateMessageListRequestlistener);

        return privateMessageListServerRequest;
    }


    /**
     * The factory takes no arguments.
     */
    public PrivateEditFoldersServerRequest buildPrivateEditFoldersServerRequest(final ServerRequestListener<PrivateEditFoldersResponse> privateEditFoldersRequestlistener){

        PrivateEditFoldersServerRequest privateEditFoldersServerRequest = new PrivateEditFoldersServerRequest();
        ServerRequestParams serverRequestParams = privateEditFoldersServerRequest.createPrivateEditFoldersRequestParams();

        privateEditFoldersServerRequest.setServerRequestParams(serverRequestParams);
        privateEditFoldersServerRequest.setServerRequestListener(privateEditFoldersRequestlistener);

        return privateEditFoldersServerRequest;
    }

    public void PushReadyServerRequest(){

    }

    /**
     * Keyed by an int pmID.
     */
    public PrivateShowPMServerRequest buildPrivateShowPMServerRequest(int pmID, final ServerRequestListener<PrivateShowPMResponse> privateShowPMRequestlistener){

        PrivateShowPMServerRequest privateShowPMServerRequest = new PrivateShowPMServerRequest();
        ServerRequestParams serverRequestParams = privateShowPMServerRequest.createPrivateShowPMRequestParams(pmID);

        privateShowPMServerRequest.setServerRequestParams(serverRequestParams);
        privateShowPMServerRequest.setServerRequestListener(privateShowPMRequestlistener);

        return privateShowPMServerRequest;
    }

    /**
     * message, title, recipients and pmid are forwarded positionally. pmid is a long.
     */
    public PrivateInsertPMServerRequest buildPrivateInsertPMServerRequest(String message, String title, String recipients, long pmid, final ServerRequestListener<Boolean> listener){

        PrivateInsertPMServerRequest privateInsertPMServerRequest = new PrivateInsertPMServerRequest();
        ServerRequestParams serverRequestParams = privateInsertPMServerRequest.createPrivateInsertPMRequestParams(message,title,recipients,pmid);

        privateInsertPMServerRequest.setServerRequestParams(serverRequestParams);
        privateInsertPMServerRequest.setServerRequestListener(listener);

        return privateInsertPMServerRequest;
    }

    /**
     * Takes the action string, a list of integer ids and the target folder.
     */
    public PrivateManagePMServerRequest buildPrivateManagePMServerRequest(String dowhat, List<Integer> pmids, int folderid, final ServerRequestListener<PrivateManagePMResponse> listener){
        PrivateManagePMServerRequest privateManagePMServerRequest = new PrivateManagePMServerRequest();
        ServerRequestParams serverRequestParams = privateManagePMServerRequest.createPrivateManagePMRequestParams(dowhat, pmids, folderid);

        privateManagePMServerRequest.setServerRequestParams(serverRequestParams);
        privateManagePMServerRequest.setServerRequestListener(listener);

        return privateManagePMServerRequest;
    }

    /**
     * The ids arrive as one String here, not as a List<Integer> as in the manage builder above.
     */
    public PrivateMovePMServerRequest buildPrivateMovePMServerRequest(String pmids, int folderid, final ServerRequestListener<Boolean> listener){
        PrivateMovePMServerRequest privateMovePMServerRequest = new PrivateMovePMServerRequest();
        ServerRequestParams serverRequestParams = privateMovePMServerRequest.createPrivateMovePMRequestParams(pmids, folderid);

        privateMovePMServerRequest.setServerRequestParams(serverRequestParams);
        privateMovePMServerRequest.setServerRequestListener(listener);

        return privateMovePMServerRequest;
    }


    /**
     * contentId and page go to the constructor, and createRequestParams takes no arguments. The
     * params therefore come from whatever the constructor stored.
     */
    public CmsViewServerRequest buildCmsViewServerRequest(final ServerRequestListener<PaginableServerResponse<CmsViewResponse>> listener, String contentId, int page){
        CmsViewServerRequest serverRequest = new CmsViewServerRequest(contentId, page);
        ServerRequestParams serverRequestParams = serverRequest.createRequestParams();
        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);

        return serverRequest;
    }

    /**
     * Uses the no-argument constructor. The three CMS list builders share an argument-free
     * createRequestParams, so the constructor is what makes their requests differ.
     */
    public CmsListServerRequest buildCmsFrontpageRequest(final ServerRequestListener<PaginableServerResponse<CmsListResponse>> listener){
        CmsListServerRequest serverRequest = new CmsListServerRequest();
        ServerRequestParams serverRequestParams = serverRequest.createRequestParams();
        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);

        return serverRequest;
    }

    /**
     * The constructor receives a CmsSection.
     */
    public CmsListServerRequest buildCmsListServerRequest(final ServerRequestListener<PaginableServerResponse<CmsListResponse>> listener, CmsSection section){
        CmsListServerRequest serverRequest = new CmsListServerRequest(section);
        ServerRequestParams serverRequestParams = serverRequest.createRequestParams();
        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);

        return serverRequest;
    }

    /**
     * The constructor receives a CmsCategory. Java picks this overload or the section one from the
     * argument's static type.
     */
    public CmsListServerRequest buildCmsListServerRequest(final ServerRequestListener<PaginableServerResponse<CmsListResponse>> listener, CmsCategory category){
        CmsListServerRequest serverRequest = new CmsListServerRequest(category);
        ServerRequestParams serverRequestParams = serverRequest.createRequestParams();
        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);

        return serverRequest;
    }

    /**
     * The options and attachments go to the constructor, and the param factory takes no arguments.
     */
    public CmsAddContentServerRequest buildCmsAddServerRequest(final ServerRequestListener<CmsViewResponse> listener, ArticlePublishOptions options, List<String> attachments){
        CmsAddContentServerRequest serverRequest = new CmsAddContentServerRequest(options, attachments);
        ServerRequestParams serverRequestParams = serverRequest.createRequestParams();
        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);

        return serverRequest;
    }

    /**
     * The same constructor-then-factory pattern as the add-content builder, with an edit request
     * class.
     */
    public CmsEditContentServerRequest buildCmsEditServerRequest(final ServerRequestListener<CmsViewResponse> listener, ArticlePublishOptions article, List<String> attachments){
        CmsEditContentServerRequest serverRequest = new CmsEditContentServerRequest(article, attachments);
        ServerRequestParams serverRequestParams = serverRequest.createRequestParams();
        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);

        return serverRequest;
    }

    /**
     * The same pattern again, with a different request class.
     */
    public CmsEditArticleServerRequest buildCmsEditArticleServerRequest(final ServerRequestListener<CmsViewResponse> listener, ArticlePublishOptions article, List<String> attachments){
        CmsEditArticleServerRequest serverRequest = new CmsEditArticleServerRequest(article, attachments);
        ServerRequestParams serverRequestParams = serverRequest.createRequestParams();
        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);

        return serverRequest;
    }

    /**
     * Passes the article to the constructor, and the listener receives an ArticlePublishOptions.
     */
    public CmsEditArticleGetOptionsServerRequest buildCmsEditArticleGetOptionsServerRequest(final ServerRequestListener<ArticlePublishOptions> listener, ArticlePublishOptions article){
        CmsEditArticleGetOptionsServerRequest serverRequest = new CmsEditArticleGetOptionsServerRequest(article);
        ServerRequestParams serverRequestParams = serverRequest.createRequestParams();
        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);

        return serverRequest;
    }


    /**
     * Uses the two-step search pattern, keyed by the query. The process and show-results steps are
     * CMS-specific classes.
     */
    public SearchCompleteServerRequest<List<Article>> buildSearchCmsCompleteServerRequest(String searchQuery, final ServerRequestListener<PaginableServerResponse<List<Article>>> listener) {

        SearchCmsProcessServerRequest searchBlogProcessServerRequest = new SearchCmsProcessServerRequest();
        ServerRequestParams serverRequestParams = searchBlogProcessServerRequest.createRequestParams(searchQuery);

        SearchShowResultsServerRequest<List<Article>> searchPostShowResultsServerRequest = new SearchCmsShowResultsServerRequest();

        SearchCompleteServerRequest<List<Article>> searchCompleteServerRequest = new SearchCompleteServerRequest<List<Article>>();
        searchCompleteServerRequest.setSearchApiMethods(searchBlogProcessServerRequest, searchPostShowResultsServerRequest);
        searchCompleteServerRequest.setServerRequestParams(serverRequestParams);
        searchCompleteServerRequest.setServerRequestListener(listener);

        return searchCompleteServerRequest;
    }

    /**
     * The factory takes no arguments, and the listener receives the category list.
     */
    public CmsCategoryListServerRequest buildCmsCategoryListServerRequest(final ServerRequestListener<List<CmsCategory>> listener){
        CmsCategoryListServerRequest serverRequest = new CmsCategoryListServerRequest();
        ServerRequestParams serverRequestParams = serverRequest.createRequestParams();
        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);

        return serverRequest;
    }

    /**
     * The factory takes no arguments, and the listener receives the section list.
     */
    public CmsSectionListServerRequest buildCmsSectionListServerRequest(final ServerRequestListener<List<CmsSection>> listener){
        CmsSectionListServerRequest serverRequest = new CmsSectionListServerRequest();
        ServerRequestParams serverRequestParams = serverRequest.createRequestParams();
        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);

        return serverRequest;
    }

    /**
     * Reuses the CMS search pair without a query. createPopularRequestParams replaces the
     * query-based factory used in the builder above.
     */
    public SearchCompleteServerRequest<List<Article>> buildCmsPopularServerRequest(final ServerRequestListener<PaginableServerResponse<List<Article>>> listener){
        SearchCmsProcessServerRequest searchCmsProcessServerRequest = new SearchCmsProcessServerRequest();
        ServerRequestParams serverRequestParams = searchCmsProcessServerRequest.createPopularRequestParams();

        SearchShowResultsServerRequest<List<Article>> searchCmsShowResultsServerRequest = new SearchCmsShowResultsServerRequest();

        SearchCompleteServerRequest<List<Article>> searchCompleteServerRequest = new SearchCompleteServerRequest<List<Article>>();
        searchCompleteServerRequest.setSearchApiMethods(searchCmsProcessServerRequest, searchCmsShowResultsServerRequest);
        searchCompleteServerRequest.setServerRequestParams(serverRequestParams);
        searchCompleteServerRequest.setServerRequestListener(listener);

        return searchCompleteServerRequest;
    }

    /**
     * The factory takes no arguments. The listener receives a RegisterResponse, the same type the
     * date-check builder uses.
     */
    public RegisterServerRequest buildRegisterServerRequest(final ServerRequestListener<RegisterResponse> listener){
        RegisterServerRequest registerServerRequest = new RegisterServerRequest();
        ServerRequestParams serverRequestParams = registerServerRequest.createRegisterRequestParams();

        registerServerRequest.setServerRequestParams(serverRequestParams);
        registerServerRequest.setServerRequestListener(listener);

        return registerServerRequest;
    }

    /**
     * All twelve values, including the custom profile field list and privacyConsent, pass
     * positionally to one factory call. Several are adjacent Strings or ints, so their order must
     * match the factory.
     */
    public RegisterAddMemberServerRequest buildRegisterAddMemberServerRequest(String username, String email, String password, int birthdaymonth, int birthdayday, int birthdayyear, String parentEmail,
                    String fbUserId, String fbUserName, String signedRequest, List<CustomProfileField> customProfileFieldList, boolean privacyConsent, final ServerRequestListener<RegisterAddMemberResponse> listener){
        RegisterAddMemberServerRequest registerAddMemberServerRequest = new RegisterAddMemberServerRequest();
        ServerRequestParams serverRequestParams = registerAddMemberServerRequest.createRegisterAddMemberRequestParams(username, email, password, birthdaymonth, birthdayday, birthdayyear, parentEmail, fbUserId, fbUserName, signedRequest, customProfileFieldList, privacyConsent);

        registerAddMemberServerRequest.setServerRequestParams(serverRequestParams);
        registerAddMemberServerRequest.setServerRequestListener(listener);

        return registerAddMemberServerRequest;
    }

    /**
     * Month, day and year are passed in that order.
     */
    public RegisterCheckDateServerRequest buildRegisterCheckDateServerRequest(int monthofbirth, int dateofbirth, int yearofbirth, final ServerRequestListener<RegisterResponse> listener){
        RegisterCheckDateServerRequest registerCheckDateServerRequest = new RegisterCheckDateServerRequest();
        ServerRequestParams serverRequestParams = registerCheckDateServerRequest.createRegisterCheckDateRequestParams(monthofbirth, dateofbirth, yearofbirth);

        registerCheckDateServerRequest.setServerRequestParams(serverRequestParams);
        registerCheckDateServerRequest.setServerRequestListener(listener);

        return registerCheckDateServerRequest;
    }

    /**
     * Keyed by an int userid. The listener receives a paginable AlbumUserResponse.
     */
    public AlbumUserServerRequest buildAlbumUserServerRequest(int userid, final ServerRequestListener<PaginableServerResponse<AlbumUserResponse>> listener) {
        AlbumUserServerRequest albumUserServerRequest = new AlbumUserServerRequest();
        ServerRequestParams serverRequestParams = albumUserServerRequest.createAlbumUserRequestParams(userid);

        albumUserServerRequest.setServerRequestParams(serverRequestParams);
        albumUserServerRequest.setServerRequestListener(listener);

        return albumUserServerRequest;
    }

    /**
     * title, description and type are forwarded as given.
     */
    public AlbumUpdateAlbumServerRequest buildAlbumUpdateAlbumServerRequest(String title, String description, String type, final ServerRequestListener<Boolean> serverRequestListener) {
        AlbumUpdateAlbumServerRequest albumUpdateAlbumServerRequest = new AlbumUpdateAlbumServerRequest();
        ServerRequestParams serverRequestParams = albumUpdateAlbumServerRequest.createAlbumUpdateAlbumRequestParams(title, description, type);

        albumUpdateAlbumServerRequest.setServerRequestParams(serverRequestParams);
        albumUpdateAlbumServerRequest.setServerRequestListener(serverRequestListener);

        return albumUpdateAlbumServerRequest;
    }

    /**
     * Declared to return the general PaginableServerRequest type.
     */
    public PaginableServerRequest<AlbumResponse> buildAlbumServerRequest(int albumid, final ServerRequestListener<PaginableServerResponse<AlbumResponse>> listener) {
        AlbumServerRequest albumServerRequest = new AlbumServerRequest();
        ServerRequestParams serverRequestParams = albumServerRequest.createAlbumRequestParams(albumid);

        albumServerRequest.setServerRequestParams(serverRequestParams);
        albumServerRequest.setServerRequestListener(listener);

        return albumServerRequest;

    }

    /**
     * Uses an UploadServerRequestListener, not a ServerRequestListener. The file path and the post
     * start time and hash go to the factory.
     */
    public UploadServerRequest<Integer> buildAlbumUploadPictureRequest(int albumId, String filepath, String poststarttime, String posthash, final IServerRequest.UploadServerRequestListener<Integer> listener) {
        AlbumUploadPictureServerRequest request = new AlbumUploadPictureServerRequest();
        ServerRequestParams serverRequestParams = request.createServerRequestParams(albumId, filepath, poststarttime, posthash);
        request.setServerRequestParams(serverRequestParams);
        request.setServerRequestListener(listener);

        return request;
    }

    /**
     * Takes only the file path, with an upload listener.
     */
    public UploadServerRequest<Boolean> buildProfileUpdateAvatarRequest(String filepath, final IServerRequest.UploadServerRequestListener<Boolean> listener){
        ProfileUpdateAvatarServerRequest request = new ProfileUpdateAvatarServerRequest();
        ServerRequestParams serverRequestParams = request.createServerRequestParams(filepath);
        request.setServerRequestParams(serverRequestParams);
        request.setServerRequestListener(listener);

        return request;
    }

    /**
     * The first factory argument is the fixed string "15", not a caller value. userId, the
     * attachments and the post start time and hash follow.
     */
    public UploadServerRequest<Boolean> buildBlogUploadAttachmentsRequest(String userId, List<String> attachments, String poststarttime, String posthash, final IServerRequest.UploadServerRequestListener<Boolean> listener){
        NewattachmentManageattachServerRequest request = new NewattachmentManageattachServerRequest();
        ServerRequestParams serverRequestParams = request.createBlogServerRequestParams("15", userId,attachments, poststarttime, posthash);
        request.setServerRequestParams(serverRequestParams);
        request.setServerRequestListener(listener);

        return request;
    }

    /**
     * Uses createArticleServerRequestParams keyed by articleId and does not pass the fixed first
     * argument that the blog variant passes.
     */
    public UploadServerRequest<Boolean> buildArticleUploadAttachmentsRequest(String articleId, List<String> attachments, String poststarttime, String posthash, final IServerRequest.UploadServerRequestListener<Boolean> listener){
        NewattachmentManageattachServerRequest request = new NewattachmentManageattachServerRequest();
        ServerRequestParams serverRequestParams = request.createArticleServerRequestParams(articleId, attachments, poststarttime, posthash);
        request.setServerRequestParams(serverRequestParams);
        request.setServerRequestListener(listener);

        return request;
    }

    /**
     * Declared to return ServerRequest<Boolean>. The album, picture, caption, post start time and
     * hash are passed positionally.
     */
    public ServerRequest<Boolean> buildAlbumNewPictureRequest(int albumId, int pictureId, String caption, String poststarttime, String posthash, final ServerRequestListener<Boolean> listener) {
        AlbumUpdatePicturesServerRequest request = new AlbumUpdatePicturesServerRequest();
        ServerRequestParams serverRequestParams = request.createNewPictureServerRequestParams(albumId, pictureId, caption, poststarttime, posthash);
        request.setServerRequestParams(serverRequestParams);
        request.setServerRequestListener(listener);

        return request;
    }

    /**
     * The listener receives an AttachmentTypeInfoResponse. It takes the album id and post start
     * time and hash.
     */
    public ServerRequest<AttachmentTypeInfoResponse> buildAttachmentTypeInfoRequest(int albumId,String poststarttime, String posthash, final ServerRequestListener<AttachmentTypeInfoResponse> listener) {
        AttachmentTypeInfoServerRequest request = new AttachmentTypeInfoServerRequest();
        ServerRequestParams serverRequestParams = request.createServerRequestParams(albumId, poststarttime, posthash);
        request.setServerRequestParams(serverRequestParams);
        request.setServerRequestListener(listener);

        return request;
    }

    /**
     * Keyed by album and picture ids, both ints.
     */
    public PaginableServerRequest<AlbumPictureResponse> buildAlbumPictureServerRequest(int albumid, int pictureId, final ServerRequestListener<PaginableServerResponse<AlbumPictureResponse>> listener) {
        AlbumPictureServerRequest albumPictureServerRequest = new AlbumPictureServerRequest();
        ServerRequestParams serverRequestParams = albumPictureServerRequest.createAlbumPictureRequestParams(albumid, pictureId);

        albumPictureServerRequest.setServerRequestParams(serverRequestParams);
        albumPictureServerRequest.setServerRequestListener(listener);

        return albumPictureServerRequest;

    }

    /**
     * The message comes first, then the album and picture ids.
     */
    public ServerRequest<Boolean> buildAlbumPictureNewCommentServerRequest(String message, int albumid, int pictureId, final ServerRequestListener<Boolean> listener) {
        PictureCommentMessageServerRequest pictureCommentMessageServerRequest = new PictureCommentMessageServerRequest();
        ServerRequestParams serverRequestParams = pictureCommentMessageServerRequest.createServerRequestParams(message, albumid, pictureId);

        pictureCommentMessageServerRequest.setServerRequestParams(serverRequestParams);
        pictureCommentMessageServerRequest.setServerRequestListener(listener);

        return pictureCommentMessageServerRequest;

    }

    /**
     * sendFriendRequest is forwarded as a boolean together with the two strings.
     */
    public ServerRequest<Boolean> buildProfileDoAddListServerRequest(String userid, String userlist, boolean sendFriendRequest, final ServerRequestListener<Boolean> listener) {
        ProfileDoAddListServerRequest profileDoAddListServerRequest = new ProfileDoAddListServerRequest();
        ServerRequestParams serverRequestParams = profileDoAddListServerRequest.createRequestParams(userid, userlist, sendFriendRequest);

        profileDoAddListServerRequest.setServerRequestParams(serverRequestParams);
        profileDoAddListServerRequest.setServerRequestListener(listener);

        return profileDoAddListServerRequest;

    }

    /**
     * userid then message.
     */
    public ServerRequest<Boolean> buildVisitorMessageMessageServerRequest(String userid, String message, final ServerRequestListener<Boolean> listener) {
        VisitorMessageMessageServerRequest visitorMessageMessageServerRequest = new VisitorMessageMessageServerRequest();
        ServerRequestParams serverRequestParams = visitorMessageMessageServerRequest.createRequestParams(userid, message);

        visitorMessageMessageServerRequest.setServerRequestParams(serverRequestParams);
        visitorMessageMessageServerRequest.setServerRequestListener(listener);

        return visitorMessageMessageServerRequest;

    }

    /**
     * Sets no params. The listener receives a String.
     */
    public ApiGetSessionHashRequest buildApiGetSessionHashServerRequest(final ServerRequestListener<String> listener){
    	ApiGetSessionHashRequest serverRequest = new ApiGetSessionHashRequest();

    	serverRequest.setServerRequestListener(listener);

        return serverRequest;
    }

    /**
     * The album and picture ids are Strings here, unlike the int ids in the other album builders.
     */
    public AlbumReportSendEmailServerRequest buildAlbumReportSendemailServerRequest(String albumId, String pictureId, String reason, final ServerRequestListener<Boolean> listener) {
        AlbumReportSendEmailServerRequest reportSendemailServerRequest = new AlbumReportSendEmailServerRequest();
        ServerRequestParams serverRequestParams = reportSendemailServerRequest.createServerRequestParams(albumId, pictureId, reason);

        reportSendemailServerRequest.setServerRequestParams(serverRequestParams);
        reportSendemailServerRequest.setServerRequestListener(listener);

        return reportSendemailServerRequest;
    }

    /**
     * Built from the signed request string alone.
     */
    public ServerRequest<LoginFacebookResponse> buildLoginFacebookServerRequest(String signedRequest, final ServerRequestListener<LoginFacebookResponse> listener){
        LoginFacebookServerRequest loginFacebookServerRequest = new LoginFacebookServerRequest();
        ServerRequestParams serverRequestParams = loginFacebookServerRequest.createServerRequestParams(signedRequest);

        loginFacebookServerRequest.setServerRequestParams(serverRequestParams);
        loginFacebookServerRequest.setServerRequestListener(listener);

        return loginFacebookServerRequest;
    }

    /**
     * The user id, username and signed request are passed positionally.
     */
    public ServerRequest<Boolean> buildLinkFacebookServerRequest(String fbUserId, String fbUsername, String signedRequest, final ServerRequestListener<Boolean> listener){
        LinkFacebookServerRequest linkFacebookServerRequest = new LinkFacebookServerRequest();
        ServerRequestParams serverRequestParams = linkFacebookServerRequest.createServerRequestParams(fbUserId, fbUsername, signedRequest);

        linkFacebookServerRequest.setServerRequestParams(serverRequestParams);
        linkFacebookServerRequest.setServerRequestListener(listener);

        return linkFacebookServerRequest;

    }

    /**
     * The factory takes no arguments.
     */
    public ServerRequest<Boolean> buildUnlinkFacebookServerRequest(final ServerRequestListener<Boolean> listener){
        UnlinkFacebookServerRequest unlinkFacebookServerRequest = new UnlinkFacebookServerRequest();
        ServerRequestParams serverRequestParams = unlinkFacebookServerRequest.createServerRequestParams();

        unlinkFacebookServerRequest.setServerRequestParams(serverRequestParams);
        unlinkFacebookServerRequest.setServerRequestListener(listener);

        return unlinkFacebookServerRequest;
    }

    /**
     * sortBy and view are forwarded, and no page is passed.
     */
    public ActivityServerRequest buildGetNewTopActivityServerRequest(String sortBy, String view, final ServerRequestListener<ActivityResponse> listener) {
        ActivityServerRequest topActivityServerRequest = new ActivityServerRequest();
        ServerRequestParams serverRequestParams = topActivityServerRequest.createServerRequestParams(sortBy, view);

        topActivityServerRequest.setServerRequestParams(serverRequestParams);
        topActivityServerRequest.setServerRequestListener(listener);

        return topActivityServerRequest;

    }

    /**
     * Same as the overload above, with page forwarded as a third argument. The listener sits
     * before page in this signature.
     */
    public ActivityServerRequest buildGetNewTopActivityServerRequest(String sortBy, String view, final ServerRequestListener<ActivityResponse> listener, int page) {
        ActivityServerRequest topActivityServerRequest = new ActivityServerRequest();
        ServerRequestParams serverRequestParams = topActivityServerRequest.createServerRequestParams(sortBy, view, page);

        topActivityServerRequest.setServerRequestParams(serverRequestParams);
        topActivityServerRequest.setServerRequestListener(listener);

        return topActivityServerRequest;

    }

    /**
     * The factory takes no arguments. The listener receives an EditProfileResponse.
     */
    public EditProfileServerRequest buildEditProfileServerRequest(final ServerRequestListener<EditProfileResponse> listener) {
        EditProfileServerRequest editProfileServerRequest = new EditProfileServerRequest();
        ServerRequestParams serverRequestParams = editProfileServerRequest.createEditProfileRequestParams();

        editProfileServerRequest.setServerRequestParams(serverRequestParams);
        editProfileServerRequest.setServerRequestListener(listener);
        return editProfileServerRequest;
    }

    /**
     * parentEmail and the custom field list are forwarded.
     */
    public UpdateProfileServerRequest buildUpdateProfileServerRequest(String parentEmail, List<CustomProfileField> customProfileFields, final ServerRequestListener<Boolean> listener) {
        UpdateProfileServerRequest updateProfileServerRequest = new UpdateProfileServerRequest();
        ServerRequestParams serverRequestParams = updateProfileServerRequest.createUpdateProfileRequestParams(parentEmail, customProfileFields);

        updateProfileServerRequest.setServerRequestParams(serverRequestParams);
        updateProfileServerRequest.setServerRequestListener(listener);
        return updateProfileServerRequest;
    }

    /**
     * The poll id is a long. The chosen options and the multiple-vote flag are forwarded
     * unchanged.
     */
    public ServerRequest<Boolean> buildPollVoteServerRequest(long pollId, List<String> vote_option, boolean vote_multiple, final ServerRequestListener<Boolean> listener) {
        VotePollServerRequest serverRequest = new VotePollServerRequest();
        ServerRequestParams serverRequestParams = serverRequest.createServerRequestParams(pollId, vote_option, vote_multiple);

        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);
        return serverRequest;
    }

    /**
     * Picks one of two createCalendarEventRequestParam overloads from endPeriod, then stores the
     * result like the other builders.
     */
    public CalendarEventServerRequest buildCalendarServerRequest(long beginPeriod, long endPeriod, int perpage, int pageNumber, final ServerRequestListener<PaginableServerResponse<CalendarEventResponse>> listener) {
        CalendarEventServerRequest calendarEventServerRequest = new CalendarEventServerRequest();
        ServerRequestParams serverRequestParams;
        // A period ending at CalendarFragment.NO_END_TIME is sent without an end time. Any
        // other value is sent as the end of the range. beginPeriod, perpage and pageNumber pass
        // through unchanged in both branches.
        if (endPeriod == CalendarFragment.NO_END_TIME){
            serverRequestParams = calendarEventServerRequest.createCalendarEventRequestParam(beginPeriod, perpage, pageNumber);
        } else{
            serverRequestParams = calendarEventServerRequest.createCalendarEventRequestParam(beginPeriod, endPeriod, perpage, pageNumber);
        }

        calendarEventServerRequest.setServerRequestParams(serverRequestParams);
        calendarEventServerRequest.setServerRequestListener(listener);
        return calendarEventServerRequest;
    }


    /**
     * Keyed by userId. The listener receives a Boolean.
     */
    public ServerRequest<Boolean> buildCheckUserIsBannedServerRequest(String userId, final ServerRequestListener<Boolean> listener){
        CheckUserBannedServerRequest checkUserBannedServerRequest = new CheckUserBannedServerRequest();
        ServerRequestParams serverRequestParams = checkUserBannedServerRequest.createRequestParams(userId);

        checkUserBannedServerRequest.setServerRequestParams(serverRequestParams);
        checkUserBannedServerRequest.setServerRequestListener(listener);
        return checkUserBannedServerRequest;
    }

    /**
     * Chooses which check is built from the typePermission string. A null typePermission throws
     * NullPointerException at the equals call.
     */
    public ServerRequest<Boolean> buildCheckPermissionBanUser(String typePermission, final ServerRequestListener<Boolean> listener){
        CheckPermissionBanUserServerRequest checkPermissionBanUserServerRequest = new CheckPermissionBanUserServerRequest();
        ServerRequestParams serverRequestParams;
        // Only the exact, case-sensitive string "adminpermissions" selects the admin check. Any
        // other value, such as "AdminPermissions", selects the moderate check.
        if (typePermission.equals("adminpermissions"))
            serverRequestParams = checkPermissionBanUserServerRequest.createRequestParamCheckAdmin();
        else
            serverRequestParams = checkPermissionBanUserServerRequest.createRequestParamCheckModerate();

        checkPermissionBanUserServerRequest.setServerRequestParams(serverRequestParams);
        checkPermissionBanUserServerRequest.setServerRequestListener(listener);
        return checkPermissionBanUserServerRequest;

    }

    /**
     * The params come from a no-argument factory and are set in a single statement.
     */
    public BannedUserGroupServerRequest buildFetchBannedUserGroup(final ServerRequestListener<List<UserGroup>> listener){
        BannedUserGroupServerRequest bannedUserGroupServerRequest = new BannedUserGroupServerRequest();
        bannedUserGroupServerRequest.setServerRequestParams(bannedUserGroupServerRequest.createRequestParam());
        bannedUserGroupServerRequest.setServerRequestListener(listener);

        return bannedUserGroupServerRequest;

    }

    /**
     * userIds is one String, not a list, and is passed with the group id and reason.
     */
    public ServerRequest<Boolean> buildBanUserServerRequest(String userIds, String bannedGroupId, String userReason, final ServerRequestListener<Boolean> listener){

        BanUserServerRequest banUserServerRequest = new BanUserServerRequest();
        ServerRequestParams serverRequestParams = banUserServerRequest.createParamRequest(userIds, bannedGroupId, userReason);


        banUserServerRequest.setServerRequestParams(serverRequestParams);
        banUserServerRequest.setServerRequestListener(listener);
        return banUserServerRequest;
    }

    /**
     * parentId and comment are forwarded. The listener receives an Integer.
     */
    public ServerRequest<Integer> buildAddSubCommentServerRequest(String parentId, String comment, final ServerRequestListener<Integer> listener) {
        AddSubCommentServerRequest addSubCommentServerRequest = new AddSubCommentServerRequest();
        
        addSubCommentServerRequest.setServerRequestParams(addSubCommentServerRequest.createRequestParams(
        	parentId,
        	comment
    	));
        addSubCommentServerRequest.setServerRequestListener(listener);
        
        return addSubCommentServerRequest;
    }
    
    /**
     * Page-based sub-comment listing. A fixed trailing argument is added that the caller cannot
     * change.
     */
    public ServerRequest<List<SubComment>> buildListContentNodeServerRequest(String parentId, String page, final ServerRequestListener<List<SubComment>> listener) {
        GetSubCommentsServerRequest getSubCommentsServerRequest = new GetSubCommentsServerRequest(); 
        
        // String.valueOf(1) gives "1", passed as a third string after parentId and page.
        getSubCommentsServerRequest.setServerRequestParams(getSubCommentsServerRequest.createRequestParam(
            	parentId,
            	page,
            	String.valueOf(1)
        	));
        getSubCommentsServerRequest.setServerRequestListener(listener);
        
        return getSubCommentsServerRequest;
    }

    /**
     * The depth overload. The int parameter selects this one over the page-based overloads and is
     * forwarded without the fixed "1".
     */
    public ServerRequest<List<SubComment>> buildListContentNodeServerRequest(String parentId, int depth, final ServerRequestListener<List<SubComment>> listener) {
        GetSubCommentsServerRequest getSubCommentsServerRequest = new GetSubCommentsServerRequest();

        getSubCommentsServerRequest.setServerRequestParams(getSubCommentsServerRequest.createRequestParam(
                parentId,
                depth
        ));
        getSubCommentsServerRequest.setServerRequestListener(listener);

        return getSubCommentsServerRequest;
    }

    /**
     * Like the page overload, but perpage is passed before the same fixed "1", giving four string
     * arguments.
     */
    public ServerRequest<List<SubComment>> buildListContentNodeServerRequest(String parentId, String page, String perpage, final ServerRequestListener<List<SubComment>> listener) {
        GetSubCommentsServerRequest getSubCommentsServerRequest = new GetSubCommentsServerRequest();

        getSubCommentsServerRequest.setServerRequestParams(getSubCommentsServerRequest.createRequestParam(
                parentId,
                page,
                perpage,
                String.valueOf(1)
        ));
        getSubCommentsServerRequest.setServerRequestListener(listener);

        return getSubCommentsServerRequest;
    }
    
    /**
     * Built from nodeId alone. The listener receives an Integer.
     */
    public ServerRequest<Integer> buildGetNodeInfoServerRequest(String nodeId, final ServerRequestListener<Integer> listener) {
        GetNodeInfoServerRequest getNodeInfoServerRequest = new GetNodeInfoServerRequest();
        
        getNodeInfoServerRequest.setServerRequestParams(getNodeInfoServerRequest.createParamRequest(
        	nodeId
          ));
        getNodeInfoServerRequest.setServerRequestListener(listener);

        return getNodeInfoServerRequest;
    }
    
    /**
     * The listener is set before the params here, the reverse of most builders. nodeId and message
     * are forwarded.
     */
    public ServerRequest<Boolean> buildEditSubCommentServerRequest(String nodeId, String message, final ServerRequestListener<Boolean> listener) {
        EditSubCommentServerRequest editSubCommentServerRequest = new EditSubCommentServerRequest();
        editSubCommentServerRequest.setServerRequestListener(listener);
        editSubCommentServerRequest.setServerRequestParams(editSubCommentServerRequest.createRequestParams(
                nodeId,
                message
        ));
        
        return editSubCommentServerRequest;
    }

    /**
     * Uses FetchCurrentUserInfo from the client HTTP request package, not a class from this
     * package, with an argument-free factory.
     */
    public ServerRequest<CurrentUserInfo> buildFetchCurrentUserInfo(final ServerRequestListener<CurrentUserInfo> listener) {
        FetchCurrentUserInfo fetchCurrentUserInfoServerRequest = new FetchCurrentUserInfo();
        fetchCurrentUserInfoServerRequest.setServerRequestParams(fetchCurrentUserInfoServerRequest.createRequestParams());
        fetchCurrentUserInfoServerRequest.setServerRequestListener(listener);

        return fetchCurrentUserInfoServerRequest;
    }

    /**
     * Passes the whole userIds array to the factory. The listener receives an ArrayList<String>.
     */
    public ServerRequest<ArrayList<String>> buildFetchUsernames(String[] userIds, final ServerRequestListener<ArrayList<String>> listener) {
        FetchUserNames fetchUserNames = new FetchUserNames();
        fetchUserNames.setServerRequestParams(fetchUserNames.createRequestParams(userIds));
        fetchUserNames.setServerRequestListener(listener);

        return fetchUserNames;
    }

    /**
     * The API method name is fixed in the constructor call here, not supplied by the caller as in
     * buildReportActionServerRequest. consent is forwarded to the factory.
     */
    public ServerRequest<Boolean> buildGuestUserprivacyServerRequest(boolean consent ,final ServerRequestListener<Boolean> listener){

    	UserUpdateGuestPrivacyConsent checkUserprivacyConsentUpdateGuest = new UserUpdateGuestPrivacyConsent("user.updateGuestPrivacyConsent");
    	checkUserprivacyConsentUpdateGuest.setServerRequestParams(checkUserprivacyConsentUpdateGuest.createRequestParams(consent));
    	checkUserprivacyConsentUpdateGuest.setServerRequestListener(listener);

    	return checkUserprivacyConsentUpdateGuest;
    }

    /**
     * Keyed by varname. The listener receives a Phrase.
     */
    public ServerRequest<Phrase> buildGetPhraseServerRequest(String varname,final ServerRequestListener<Phrase> listener){
        PharseServerReuqest pharseServerReuqest = new PharseServerReuqest();
        pharseServerReuqest.setServerRequestParams(pharseServerReuqest.createServerRequestParam(varname));
        pharseServerReuqest.setServerRequestListener(listener);

        return pharseServerReuqest;
    }

    /**
     * Sets the listener before the params, and the factory takes no arguments.
     */
    public ServerRequest<String> buildGetOptionFetchValue(final ServerRequestListener<String> listener){
        OptionFetchValueServerRequest optionFetchValueServerRequest = new OptionFetchValueServerRequest();
        optionFetchValueServerRequest.setServerRequestListener(listener);
        optionFetchValueServerRequest.setServerRequestParams(optionFetchValueServerRequest.createServerRequestParam());

        return optionFetchValueServerRequest;
    }

    /**
     * Passes the ignoreavatar list to the factory. The listener receives an Integer.
     */
    public ServerRequest<Integer> buildSaveUserServerRequest(ArrayList<String> ignoreavatar,final ServerRequestListener<Integer> listener){
        SaveUserServerRequest saveUserServerRequest = new SaveUserServerRequest();
        saveUserServerRequest.setServerRequestParams(saveUserServerRequest.createRequestParam(ignoreavatar));
        saveUserServerRequest.setServerRequestListener(listener);

        return saveUserServerRequest;
    }
}
