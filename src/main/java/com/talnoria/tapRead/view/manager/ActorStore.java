package com.talnoria.tapRead.view.manager;

import com.talnoria.tapRead.model.FYActorBean;

import java.util.List;

/**
 * The story's actors, looked up by id. It works on the list it is given (the actor bar's list).
 */
public class ActorStore {
    private final List<FYActorBean> actors;

    public ActorStore(List<FYActorBean> actors) {
        this.actors = actors;
    }

    public FYActorBean findActor(String aid) {
        if (aid == null) {
            return null;
        }
        for (FYActorBean bean : actors) {
            if (aid.equals(bean.getAid())) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Copies name, avatar and role onto the stored actor with this id, so entries that point at
     * it show the change; an unknown id is added.
     */
    public void updateActor(String aid, FYActorBean actor) {
        FYActorBean stored = findActor(aid);
        if (stored == null) {
            actors.add(actor);
            return;
        }
        if (stored != actor) {
            stored.setActor(actor.getActor());
            stored.setAvatar(actor.getAvatar());
            stored.setRole(actor.getRole());
        }
    }
}
