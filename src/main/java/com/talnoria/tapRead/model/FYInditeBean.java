package com.talnoria.tapRead.model;

/**
 * One entry of a story: the actor who speaks it, its content, and whether it is a picture (icon).
 * The inherited size is the picture's shown size.
 */
public class FYInditeBean extends FYBaseImageBean {
    private FYActorBean actorBean;
    private FYStoryBean storyBean;
    private boolean icon;

    public FYInditeBean(FYActorBean actorBean, String text, boolean icon) {
        this.actorBean = actorBean;
        this.storyBean = new FYStoryBean(text);
        this.icon = icon;
    }

    public FYActorBean getActorBean() {
        return actorBean;
    }

    public void setActorBean(FYActorBean actorBean) {
        this.actorBean = actorBean;
    }

    public FYStoryBean getStoryBean() {
        return storyBean;
    }

    public boolean isIcon() {
        return icon;
    }

    public void setIcon(boolean icon) {
        this.icon = icon;
    }
}
