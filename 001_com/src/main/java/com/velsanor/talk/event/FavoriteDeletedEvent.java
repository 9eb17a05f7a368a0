package com.velsanor.talk.event;

/**
 * A favourite was deleted from a preview screen; position is its row in the favourites list.
 */
public class FavoriteDeletedEvent {

    /**
     * 0 until setPosition is called, and 0 is also a valid row.
     */
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
