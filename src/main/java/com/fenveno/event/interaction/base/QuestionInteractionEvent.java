/*
 * Holds a question's id, title and message, which are fixed at construction, plus a reply that is
 * set after construction and read back by whoever sent the event.
 */
package com.fenveno.event.interaction.base;

/**
 * Yes/no question dialog; the chosen option is written back into the event as the reply.
 */
public abstract class QuestionInteractionEvent extends InteractionEvent {
    private static final long serialVersionUID = 1L;

    protected final String _title;
    protected final String _message;

    // return - response
    protected String _selectedOption;

    public QuestionInteractionEvent(String id, String title, String message) {
        super(id);

        _title = title;
        _message = message;
    }

    public String getTitle() {
        return _title;
    }

    public String getMessage() {
        return _message;
    }

    /**
     * Null until setSelectedOption is called, so a caller reading it before the dialog answers
     * sees no reply.
     */
    public String getSelectedOption() {
        return _selectedOption;
    }

    /**
     * Overwrites any earlier reply; the event is not immutable once it is sent.
     */
    public void setSelectedOption(String selectedOption) {
        _selectedOption = selectedOption;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + " [" + "id=" + _id + ", title=" + _title + ", message=" + _message
                + ", selectedOption=" + _selectedOption + "]";
    }
}
