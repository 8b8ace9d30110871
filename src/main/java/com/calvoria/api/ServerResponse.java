/*
 * Holds one decoded reply from api.php: a result and message pair, an error flag, a last_up value
 * and whichever payload objects or arrays the request returned. The class has no setters or
 * constructor, so its fields are filled only by the converter that decodes the reply, matched by
 * field name. A key missing from the reply leaves its field null, or false and 0 for the
 * primitives. Callers read it through the getters only.
 */
package com.calvoria.api;

import com.calvoria.models.AboutData;
import com.calvoria.models.Blog;
import com.calvoria.models.ConfigData;
import com.calvoria.models.Deleted;
import com.calvoria.models.FabData;
import com.calvoria.models.IntentData;
import com.calvoria.models.ItemData;
import com.calvoria.models.Member;
import com.calvoria.models.Project;
import com.calvoria.models.SocialData;
import com.calvoria.models.SpinnerData;
import com.calvoria.models.User;
import com.calvoria.models.Video;

public class ServerResponse {

    private String result;

    private String message;

    private boolean error;

    /**
     * The field and getter keep the underscore spelling so the name matches its reply key exactly.
     */
    private long last_up;

    private User user;

    private IntentData[] menu;

    private ConfigData[] config;

    private SpinnerData[] language;

    private Deleted[] deleted;

    private Project[] projects;

    private ItemData[] items;

    private SocialData social;

    private AboutData aboutData;

    private Blog[] blog;

    /**
     * This is a single item, separate from the items array above; a reply may carry either one.
     */
    private ItemData item;

    private FabData[] fab;

    private Member[] members;

    private Video[] videos;

    public String getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Boxes the primitive flag, so this never returns null; a reply without the key reads as
     * false.
     */
    public Boolean getError() {
        return error;
    }

    public long getLast_up() {
        return last_up;
    }

    public User getUser() {
        return user;
    }

    public IntentData[] getMenu() {
        return menu;
    }

    public ConfigData[] getConfig() {
        return config;
    }

    public SpinnerData[] getLanguage() {
        return language;
    }

    public Deleted[] getDeleted() {
        return deleted;
    }

    public Project[] getProjects() {
        return projects;
    }

    public ItemData[] getItems() {
        return items;
    }

    public SocialData getSocial() {
        return social;
    }

    public AboutData getAboutData() {
        return aboutData;
    }

    public Blog[] getBlog() {
        return blog;
    }

    public ItemData getItem() {
        return item;
    }

    public FabData[] getFab() {
        return fab;
    }

    public Member[] getMembers() {
        return members;
    }

    public Video[] getVideos() {
        return videos;
    }
}
