/*
 * Carries the result of one voice command: the index of the matched command plus token and tag
 * lists, both wrapped read-only at construction. toString prints both lists in braces.
 */
package com.tellatec.smartglass.core.internal;

import com.tellatec.smartglass.core.VoiceEvent;

import java.util.Collections;
import java.util.List;

class VoiceEventImpl extends VoiceEvent {

    private final int mIndex;
    private final List<String> mTokens;
    private final List<Integer> mTags;

    VoiceEventImpl(int index, List<String> tokens, List<Integer> tags) {
        super();
        mIndex = index;
        // A null list becomes an empty list, so getTokens and getTags always return a non-null,
        // read-only list.
        mTokens = tokens == null ? Collections.<String>emptyList() :
                Collections.unmodifiableList(tokens);
        mTags = (tags == null) ? Collections.<Integer>emptyList() :
                Collections.unmodifiableList(tags);
    }

    @Override
    public int getCommandIndex() {
        return mIndex;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("VoiceEvent(");
        addList(builder, mTokens);
        builder.append(", ");
        addList(builder, mTags);
        builder.append(')');
        return builder.toString();
    }

    private <E> void addList(StringBuilder builder,
                             List<E> list) {
        // Calls toString on each element, so elements must be non-null; tokens "go", "home" and
        // tag 3 give "VoiceEvent({go, home}, {3})".
        builder.append('{');
        int i, l = list.size();
        if (l > 0)
            builder.append(list.get(0).toString());
        if (l > 1) {
            for (i = 1; i < l; i++)
                builder.append(", ").append(list.get(i).toString());
        }
        builder.append('}');
    }

    @Override
    public List<String> getTokens() {
        return mTokens;
    }

    @Override
    public List<Integer> getTags() {
        return mTags;
    }

}
