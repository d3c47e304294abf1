// Stand-in for the Simple Facebook library, a sign-in and sharing service that no registry here serves: login always succeeds and a publish is logged, not sent.
package com.sromku.simple.fb.entities;

/**
 * Keeps a post's five text fields, set through Builder; toString lists them all, and this stub's
 * SimpleFacebook.publish logs that text instead of sending.
 */
public class Feed {

    private final String name, caption, description, picture, link;

    private Feed(Builder builder) {
        name = builder.name;
        caption = builder.caption;
        description = builder.description;
        picture = builder.picture;
        link = builder.link;
    }

    @Override
    public String toString() {
        return "name=" + name + ", caption=" + caption + ", description=" + description + ", picture=" + picture + ", link=" + link;
    }

    public static class Builder {
        private String name, caption, description, picture, link;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setCaption(String caption) {
            this.caption = caption;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setPicture(String picture) {
            this.picture = picture;
            return this;
        }

        public Builder setLink(String link) {
            this.link = link;
            return this;
        }

        public Feed build() {
            return new Feed(this);
        }
    }
}
