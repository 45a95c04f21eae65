/*
 * Reports that a summoner game object died, identified only by its long id. The constructor stores
 * that id and the getter returns it unchanged.
 */
package com.fenveno.event.process.base;

public class SummonerGameObjectDeathProcessActionEvent extends ProcessActionEvent {
    private static final long serialVersionUID = 1L;

    final long _summonerGameObjectId;

    public SummonerGameObjectDeathProcessActionEvent(String id, long panickedGameObjectId) {
        super(id);
        _summonerGameObjectId = panickedGameObjectId;
    }

    public long getSummonerGameObjectId() {
        return _summonerGameObjectId;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + " [" + "id=" + _id + ", summonerGameObjectId=" + _summonerGameObjectId
                + "]";
    }
}
