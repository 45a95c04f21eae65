/*
 * Describes a menu of options to pick from. Parallel arrays give each option's label, icon,
 * description, value, status and enabled flag, and an int caps how many options may be chosen. As
 * in the input-field dialog, the arrays are kept by reference and exposed unchanged through
 * getters. The answer arrives later as a string array through setSelectedOptions and is null until
 * then, and toString reports the request and the answer together.
 */
package com.fenveno.event.interaction.base;

import com.fenveno.domain.IconObject;

import java.util.Arrays;

public abstract class SelectMenuOptionInteractionEvent extends InteractionEvent {
    private static final long serialVersionUID = 1L;

    protected final String _title;
    protected final String _message;
    protected final String[] _optionItems;
    protected final IconObject[] _optionIcons;
    protected final String[] _optionItemDescriptions;
    protected final String[] _optionValues;
    protected final boolean[] _optionStatuses;
    protected final boolean[] _optionEnablities;
    /**
     * Kept exactly as passed; no range check is made here against the number of options or the
     * size of the later answer.
     */
    protected final int _selectedOptionsLimit;

    // return - response
    protected String[] _selectedOptions;
    
    public SelectMenuOptionInteractionEvent(String id, String title, String message, String[] optionItems,
                                            IconObject[] optionIcons, String[] optionItemDescriptions, String[] optionValues,
                                            boolean[] optionStatuses, boolean[] optionEnablities,
                                            int selectedOptionsLimit) {
        super(id);

        _title = title;
        _message = message;
        _optionItems = optionItems;
        _optionIcons = optionIcons;
        _optionItemDescriptions = optionItemDescriptions;
        _optionValues = optionValues;
        _optionStatuses = optionStatuses;
        _optionEnablities = optionEnablities;
        _selectedOptionsLimit = selectedOptionsLimit;
    }

    public String[] getSelectedOptions() {
        return _selectedOptions;
    }

    /**
     * Each call overwrites the previous answer reference, and passing null returns the event to
     * the unanswered state.
     */
    public void setSelectedOptions(String[] selectedOptions) {
        _selectedOptions = selectedOptions;
    }

    public String getTitle() {
        return _title;
    }

    public String getMessage() {
        return _message;
    }

    public String[] getOptionItems() {
        return _optionItems;
    }

    public IconObject[] getOptionIcons() {
        return _optionIcons;
    }

    public String[] getOptionValues() {
        return _optionValues;
    }

    public boolean[] getOptionStatuses() {
        return _optionStatuses;
    }

    public boolean[] getOptionEnablities() {
        return _optionEnablities;
    }

    public int getSelectedOptionsLimit() {
        return _selectedOptionsLimit;
    }

    /**
     * Returns the array passed in as optionItemDescriptions; the getter's name differs from the
     * field's name.
     */
    public String[] getOptionDescriptions(){
        return _optionItemDescriptions;
    }

    /**
     * Every array goes through Arrays.toString, which prints "null" for a missing array and uses
     * each IconObject's own toString for the icons, so no null checks are needed. Before an answer
     * is set, the text ends with selectedOptions=null.
     */
    private String toStringAdditional(){
        final String text =
                "title=" +
                        _title +
                        ", message=" +
                        _message +
                        ", selectedOptionsLimit=" +
                        _selectedOptionsLimit +
                        ", optionStatuses=" + 
                        Arrays.toString(_optionStatuses) + 
                        ", optionEnablities=" +
                        Arrays.toString(_optionEnablities) +
                        ", optionItems=" +
                        Arrays.toString(_optionItems) +
                        ", optionIcons=" +
                        Arrays.toString(_optionIcons) +
                        ", optionValues=" + 
                        Arrays.toString(_optionValues) + 
                        ", selectedOptions=" +
                        Arrays.toString(getSelectedOptions());

        return text;
    }

    @Override
    public String toString() {
        // The runtime class's simple name leads the text, followed by the id inherited from
        // GameEvent.
        return this.getClass().getSimpleName() + " [" + "id=" + _id + ", " + toStringAdditional() + "]";
    }
}
