// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

/** A prefix that a new thread of a forum may carry (Forum.prefixes), shown before its title; offered by group. */
public class ThreadPrefix {

    public String prefixid;
    public String title;
    public String group;
}
