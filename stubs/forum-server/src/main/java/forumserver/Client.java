// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

/**
 * A device that ran api_init: its client id, secret and current access token, its session hash, and who is signed
 * in on it (userid 0 = guest). Tokens the client no longer holds are unknown to the server.
 */
public class Client {

    public String clientid;
    public String secret;
    public String accesstoken;
    public String sessionhash;
    public int userid;

    public String uniqueid;
    public String clientname;
    public String clientversion;
    public String platformname;
    public String platformversion;
    /** Push token sent with the last login. */
    public String devicetoken;

    /** The guest's answer to the privacy banner (user.updateGuestPrivacyConsent); null = not asked yet. */
    public Boolean guestprivacyconsent;

    public long lastactivity;
}
