// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Albums and pictures: album_user, album_album, album_picture, attachment_typeinfo, album_uploadpicture,
 * album_updatepictures, picturecomment_message, album_reportsendemail, album_updatealbum, and report_sendemail (the
 * report of a forum post, a comment under one, a picture comment or a blog comment, by its id). Lists answer
 * {"response": {..., "pagenav": {...}}}; the other writes answer {"result": true}.
 */
public class AlbumHandlers extends HandlerArea {

    static final int ALBUMS_PERPAGE = 4;
    static final int PICTURES_PERPAGE = 6;
    static final int COMMENTS_PERPAGE = 5;
    static final int COMMENT_MIN_CHARS = 5;
    static final int COMMENT_MAX_CHARS = 1000;

    public AlbumHandlers(ForumState state) {
        super(state);
    }

    @Override
    public void register(ApiHandler api) {
        api.register("album_user", this::albumUser);
        api.register("album_album", this::album);
        api.register("album_picture", this::picture);
        api.register("attachment_typeinfo", this::attachmentTypeInfo);
        api.register("album_uploadpicture", this::uploadPicture);
        api.register("album_updatepictures", this::updatePictures);
        api.register("picturecomment_message", this::commentMessage);
        api.register("album_reportsendemail", this::reportPicture);
        api.register("album_updatealbum", this::updateAlbum);
        api.register("report_sendemail", this::reportSendEmail);
    }

    /**
     * Params userid (0 or none: the signed-in member), pagenumber. Answers the member's albums, the most recently
     * updated first, ALBUMS_PERPAGE a page: albumbits [{albumid, title, picturecount, lastpicturedate (unix seconds,
     * 0 when empty), pictureurl (the last picture's, absent when empty)}]. An unknown member is invalidid.
     */
    JsonElement albumUser(ApiRequest request) throws ApiException {
        int userid = request.getIntParam("userid", 0);
        User user = userid > 0 ? state.getUser(userid) : requireUser(request);
        if (user == null) {
            throw new ApiException(Codes.INVALIDID);
        }
        List<Album> albums = new ArrayList<Album>();
        for (Album album : state.albums.values()) {
            if (album.userid == user.userid) {
                albums.add(album);
            }
        }
        albums.sort(Comparator.comparingLong(this::lastUpdate).reversed());
        Page<Album> page = Page.of(albums, request, ALBUMS_PERPAGE);
        JsonArray bits = new JsonArray();
        for (Album album : page.items) {
            List<Picture> pictures = picturesOf(album);
            JsonObject bit = new JsonObject();
            bit.addProperty("albumid", album.albumid);
            bit.addProperty("title", album.title);
            bit.addProperty("picturecount", pictures.size());
            if (pictures.isEmpty()) {
                bit.addProperty("lastpicturedate", 0);
            } else {
                Picture last = pictures.get(pictures.size() - 1);
                bit.addProperty("lastpicturedate", last.dateline);
                bit.addProperty("pictureurl", last.pictureUrl());
            }
            bits.add(bit);
        }
        JsonObject response = new JsonObject();
        response.add("albumbits", bits);
        return answer(response, page);
    }

    /**
     * Params albumid, pagenumber. Answers albumid, title, canaddpicture (the owner's album), posthash and
     * poststarttime for an upload, and the pictures in the order added, PICTURES_PERPAGE a page: pictures
     * [{attachmentid, albumid, caption, pictureurl}]. An unknown album is invalidid.
     */
    JsonElement album(ApiRequest request) throws ApiException {
        Album album = findAlbum(request);
        Page<Picture> page = Page.of(picturesOf(album), request, PICTURES_PERPAGE);
        JsonArray pictures = new JsonArray();
        for (Picture picture : page.items) {
            pictures.add(pictureJson(picture));
        }
        User user = request.getUser();
        JsonObject response = new JsonObject();
        response.addProperty("albumid", album.albumid);
        response.addProperty("title", album.title);
        response.addProperty("canaddpicture", user != null && user.userid == album.userid);
        response.addProperty("posthash", state.newToken());
        response.addProperty("poststarttime", String.valueOf(ForumState.now()));
        response.add("pictures", pictures);
        return answer(response, page);
    }

    /**
     * Params albumid, attachmentid, pagenumber. Answers picture {attachmentid, albumid, caption, pictureurl,
     * prevpictureid, nextpictureid (the album's pictures round in a ring)} and its comments, the newest first,
     * COMMENTS_PERPAGE a page: picturecommentbits [{commentid, userid, username, avatarurl, message, time}]. The
     * page's comments are then read for the picture's owner. A picture that is not in that album is invalidid.
     */
    JsonElement picture(ApiRequest request) throws ApiException {
        Picture picture = findPicture(request);
        List<Picture> ring = picturesOf(state.albums.get(picture.albumid));
        int index = ring.indexOf(picture);
        JsonObject pictureJson = pictureJson(picture);
        pictureJson.addProperty("prevpictureid", ring.get((index + ring.size() - 1) % ring.size()).attachmentid);
        pictureJson.addProperty("nextpictureid", ring.get((index + 1) % ring.size()).attachmentid);

        List<PictureComment> comments = new ArrayList<PictureComment>();
        for (PictureComment comment : state.pictureComments.values()) {
            if (comment.attachmentid == picture.attachmentid) {
                comments.add(0, comment);
            }
        }
        Page<PictureComment> page = Page.of(comments, request, COMMENTS_PERPAGE);
        JsonArray bits = new JsonArray();
        for (PictureComment comment : page.items) {
            User author = state.getUser(comment.userid);
            comment.read |= request.getUser() != null && request.getUser().userid == picture.userid;
            JsonObject bit = new JsonObject();
            bit.addProperty("commentid", comment.commentid);
            bit.addProperty("userid", comment.userid);
            bit.addProperty("username", author.username);
            bit.addProperty("avatarurl", author.avatarUrl());
            bit.addProperty("message", comment.message);
            bit.addProperty("time", comment.dateline);
            bits.add(bit);
        }
        JsonObject response = new JsonObject();
        response.add("picture", pictureJson);
        response.add("picturecommentbits", bits);
        return answer(response, page);
    }

    /**
     * Params albumid, poststarttime, posthash. Answers attachmenttypeinfos [{extension, width, height, size}], the
     * file types an upload accepts.
     */
    JsonElement attachmentTypeInfo(ApiRequest request) throws ApiException {
        requireUser(request);
        JsonArray infos = new JsonArray();
        for (AttachmentType type : state.attachmentTypes) {
            JsonObject info = new JsonObject();
            info.addProperty("extension", type.extension);
            info.addProperty("width", type.width);
            info.addProperty("height", type.height);
            info.addProperty("size", type.size);
            infos.add(info);
        }
        JsonObject response = new JsonObject();
        response.add("attachmenttypeinfos", infos);
        JsonObject answer = new JsonObject();
        answer.add("response", response);
        return answer;
    }

    /**
     * Multipart: albumid, poststarttime, posthash and the picture in the file part "picture". Adds the stored
     * picture, without a caption, at the end of the member's own album; answers {"response": {"attachmentid": N}}.
     * Another member's album is nopermission_loggedin; a call without a picture is noid.
     */
    JsonElement uploadPicture(ApiRequest request) throws ApiException {
        User user = requireUser(request);
        Album album = findAlbum(request);
        if (album.userid != user.userid) {
            throw new ApiException(Codes.NOPERMISSION_LOGGEDIN);
        }
        for (ApiRequest.Upload upload : request.getUploads()) {
            if ("picture".equals(upload.name)) {
                Picture picture = new Picture();
                picture.attachmentid = ForumState.nextId(state.pictures);
                picture.albumid = album.albumid;
                picture.userid = user.userid;
                picture.dateline = ForumState.now();
                picture.pictureurl = state.storeFile(upload);
                state.pictures.put(picture.attachmentid, picture);
                JsonObject response = new JsonObject();
                response.addProperty("attachmentid", picture.attachmentid);
                JsonObject answer = new JsonObject();
                answer.add("response", response);
                return answer;
            }
        }
        throw new ApiException(Codes.NOID);
    }

    /**
     * Params albumid, attachmentid, caption, poststarttime, posthash. Sets the caption of a picture of the member's
     * own album. Another member's picture is nopermission_loggedin.
     */
    JsonElement updatePictures(ApiRequest request) throws ApiException {
        User user = requireUser(request);
        Picture picture = findPicture(request);
        if (picture.userid != user.userid) {
            throw new ApiException(Codes.NOPERMISSION_LOGGEDIN);
        }
        picture.caption = request.getParam("caption", "");
        return result();
    }

    /**
     * Params message, albumid, attachmentid. Adds the member's comment to the picture. A message shorter than
     * COMMENT_MIN_CHARS (trimmed) is tooshort, one longer than COMMENT_MAX_CHARS toolong.
     */
    JsonElement commentMessage(ApiRequest request) throws ApiException {
        User user = requireUser(request);
        Picture picture = findPicture(request);
        String message = request.getParam("message", "").trim();
        if (message.length() < COMMENT_MIN_CHARS) {
            throw new ApiException(Codes.TOOSHORT);
        }
        if (message.length() > COMMENT_MAX_CHARS) {
            throw new ApiException(Codes.TOOLONG);
        }
        PictureComment comment = new PictureComment();
        comment.commentid = ForumState.nextId(state.pictureComments);
        comment.attachmentid = picture.attachmentid;
        comment.userid = user.userid;
        comment.message = message;
        comment.dateline = ForumState.now();
        state.pictureComments.put(comment.commentid, comment);
        return result();
    }

    /**
     * Params albumid, attachmentid, reason. Reports the picture to the moderators (nothing is mailed here), kept as a
     * report that their list of reports has no form for (keepReport).
     */
    JsonElement reportPicture(ApiRequest request) throws ApiException {
        User user = requireUser(request);
        Picture picture = findPicture(request);
        keepReport(request, user, picture.attachmentid);
        return result();
    }

    /**
     * Params title, description, albumtype (public, private or profile). Makes a new album of the member's; it is
     * the first of the member's album_user list.
     */
    JsonElement updateAlbum(ApiRequest request) throws ApiException {
        User user = requireUser(request);
        Album album = new Album();
        album.albumid = ForumState.nextId(state.albums);
        album.userid = user.userid;
        album.title = request.getParam("title", "");
        album.description = request.getParam("description", "");
        album.albumtype = request.getParam("albumtype", album.albumtype);
        album.dateline = ForumState.now();
        state.albums.put(album.albumid, album);
        return result();
    }

    /**
     * Params postid (a forum post's, a post comment's, a picture comment's or a blog comment's id), reason. Reports
     * it to the moderators (nothing is mailed here); answers {"api_code": "redirect_reportthanks"}. A post's or a
     * post comment's report is the moderators' open report of it (NotificationHandlers.report); a picture
     * comment's or a blog comment's is kept as one that their list of reports has no form for (keepReport). The
     * call names no kind, only the id (the seed keeps the kinds' ids apart). An id that is none of them is
     * invalidid.
     */
    JsonElement reportSendEmail(ApiRequest request) throws ApiException {
        User user = requireUser(request);
        int id = request.getIntParam("postid", 0);
        PostComment comment = state.postcomments.get(id);
        Post post = state.posts.get(comment == null ? id : comment.parentid);
        if (post != null) {
            NotificationHandlers.report(state, user, post, comment == null ? 0 : id, request.getParam("reason", ""));
        } else if (state.pictureComments.containsKey(id) || state.blogComments.containsKey(id)) {
            keepReport(request, user, id);
        } else {
            throw new ApiException(Codes.INVALIDID);
        }
        return apiCode(Codes.REDIRECT_REPORTTHANKS);
    }

    private Album findAlbum(ApiRequest request) throws ApiException {
        Album album = state.albums.get(request.getIntParam("albumid", 0));
        if (album == null) {
            throw new ApiException(Codes.INVALIDID);
        }
        return album;
    }

    private Picture findPicture(ApiRequest request) throws ApiException {
        Picture picture = state.pictures.get(request.getIntParam("attachmentid", 0));
        if (picture == null || picture.albumid != request.getIntParam("albumid", 0)) {
            throw new ApiException(Codes.INVALIDID);
        }
        return picture;
    }

    private List<Picture> picturesOf(Album album) {
        List<Picture> pictures = new ArrayList<Picture>();
        for (Picture picture : state.pictures.values()) {
            if (picture.albumid == album.albumid) {
                pictures.add(picture);
            }
        }
        return pictures;
    }

    /** When the album was made or its last picture added, whichever is later. */
    private long lastUpdate(Album album) {
        long last = album.dateline;
        for (Picture picture : picturesOf(album)) {
            last = Math.max(last, picture.dateline);
        }
        return last;
    }

    private static JsonObject pictureJson(Picture picture) {
        JsonObject json = new JsonObject();
        json.addProperty("attachmentid", picture.attachmentid);
        json.addProperty("albumid", picture.albumid);
        json.addProperty("caption", picture.caption);
        json.addProperty("pictureurl", picture.pictureUrl());
        return json;
    }

    private static JsonObject answer(JsonObject response, Page<?> page) {
        response.add("pagenav", page.pagenav());
        JsonObject answer = new JsonObject();
        answer.add("response", response);
        return answer;
    }

    private static JsonObject result() {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", true);
        return answer;
    }
}
