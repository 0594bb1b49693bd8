/*
 * Immutable value holder for one story record: eight public final fields set once by the
 * constructor, with equals, hashCode and toString all built from every field. equals and hashCode
 * agree, so two instances with the same field values can stand in for each other as map keys or
 * set members.
 */
package com.soltador.dainikkatha.model;

import java.util.Objects;

public final class StoryDetails {
    
    public final String date;
    
    public final String id;
    
    public final boolean isNew;
    
    public final String pic;
    
    public final String picRef;
    
    public final String story;
    
    public final String storyRef;
    
    public final String title;
    
    @Override
    public boolean equals(Object other) {
        // Same reference returns true at once; otherwise every field must match, and
        // Objects.equals treats two nulls as equal.
        if (this != other) {
            boolean same;
            // instanceof is false for null, so equals(null) returns false.
            if (other instanceof StoryDetails && Objects.equals(this.id, ((StoryDetails) other).id) && Objects.equals(this.title, ((StoryDetails) other).title) && Objects.equals(this.story, ((StoryDetails) other).story) && Objects.equals(this.pic, ((StoryDetails) other).pic) && Objects.equals(this.date, ((StoryDetails) other).date) && Objects.equals(this.storyRef, ((StoryDetails) other).storyRef) && Objects.equals(this.picRef, ((StoryDetails) other).picRef) && this.isNew == ((StoryDetails) other).isNew) {
                same = true;
            } else {
                same = false;
            }
            if (same) {
                return true;
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public String toString() {
        return "StoryDetailsPojo(id=" + this.id + ", title=" + this.title + ", story=" + this.story + ", pic=" + this.pic + ", date=" + this.date + ", storyRef=" + this.storyRef + ", picRef=" + this.picRef + ", isNew=" + this.isNew + ")";
    }

    /**
     * Arguments come in a different order from the field declarations (id, title, story, pic,
     * date, storyRef, picRef, isNew). Seven are Strings, so swapping two positions still compiles
     * and silently stores values in the wrong fields.
     */
    public StoryDetails(String id, String title, String story, String pic, String date, String storyRef, String picRef, boolean isNew) {
        this.id = id;
        this.title = title;
        this.story = story;
        this.pic = pic;
        this.date = date;
        this.storyRef = storyRef;
        this.picRef = picRef;
        this.isNew = isNew;
    }

    @Override
    public int hashCode() {
        // Null fields add 0 rather than throwing. Example: with every string null and isNew true,
        // every product is 0 and the final result is 1; with isNew false it is 0.
        String value = this.id;
        int picRefHash = 0;
        int idHash;
        if (value != null) {
            idHash = value.hashCode();
        } else {
            idHash = 0;
        }

        value = this.title;
        int titleHash;
        if (value != null) {
            titleHash = value.hashCode();
        } else {
            titleHash = 0;
        }

        value = this.story;
        int storyHash;
        if (value != null) {
            storyHash = value.hashCode();
        } else {
            storyHash = 0;
        }

        value = this.pic;
        int picHash;
        if (value != null) {
            picHash = value.hashCode();
        } else {
            picHash = 0;
        }

        value = this.date;
        int dateHash;
        if (value != null) {
            dateHash = value.hashCode();
        } else {
            dateHash = 0;
        }

        value = this.storyRef;
        int storyRefHash;
        if (value != null) {
            storyRefHash = value.hashCode();
        } else {
            storyRefHash = 0;
        }

        value = this.picRef;
        if (value != null) {
            picRefHash = value.hashCode();
        }

        int isNewHash = this.isNew ? 1 : 0;
        // Fields fold in with multiplier 31 in a fixed order, id first and isNew last; int
        // overflow simply wraps around.
        return (((((((idHash * 31 + titleHash) * 31 + storyHash) * 31 + picHash) * 31 + dateHash) * 31 + storyRefHash) * 31 + picRefHash) * 31) + isNewHash;
    }
}
