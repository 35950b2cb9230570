/*
 * Serializable holder for a user's profile fields, all public, with no behavior.
 */
package com.youku.shortvideo.base.entity;

import java.io.Serializable;
import java.util.List;

public class UserInfo implements Serializable {
    public int gender;
    public String nickName;
    public String city;
    public String country;
    public String province;
    public long birthday;
    public String userDesc;
    /**
     * Held as ints rather than booleans, and the counts below are held as strings, not numbers.
     */
    public int isFollowed;
    public int isFollowedCurrentUser;
    public String mmid;
    public List<Object> tags;
    public int vipGrade;
    public UserAvatar userAvatar;
    /**
     * Declares no fields, so an instance carries no avatar data.
     */
    public static class UserAvatar{

    }
    public String identify;
    public long userId;
    public String image;
    public String mobile;
    public String description;
    public String email;
    public String followCount;
    public String fansCount;
    public String favorCount;
    public String action;
    public String currentId;
}
