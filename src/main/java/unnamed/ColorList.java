/*
 * Builds three parallel lists from a fixed table of groups: the group names, the colours, and each
 * colour's group index. It also records where each group's colours start.
 */
package unnamed;

import android.graphics.Color;

import java.util.ArrayList;

/**
 * The text colours, grouped in named sections.
 */
public class ColorList {
    private static final String[] GROUPS = {
            "White #FFFFFF #ECEFF1 #B0BEC5",
            "Red #FFCDD2 #F44336 #B71C1C",
            "Orange #FFE0B2 #FF9800 #E65100",
            "Yellow #FFF9C4 #FFEB3B #F57F17",
            "Green #C8E6C9 #4CAF50 #1B5E20",
            "Blue #BBDEFB #2196F3 #0D47A1",
            "Purple #E1BEE7 #9C27B0 #4A148C",
            "Black #607D8B #37474F #000000"};

    final ArrayList<String> sections = new ArrayList<>();
    final ArrayList<Integer> colors = new ArrayList<>();
    /** The section index of each colour. */
    final ArrayList<Integer> sectionOf = new ArrayList<>();
    /** The position of each section's first colour. */
    final ArrayList<Integer> firstOf = new ArrayList<>();

    public ColorList() {
        for (String group : GROUPS) {
            // The first word is the group name; each word after it is one colour code.
            String[] parts = group.split(" ");
            // Taken before this group's colours are added, so it is the position of the group's
            // first colour; for the second group it is 3.
            firstOf.add(colors.size());
            for (int i = 1; i < parts.length; i++) {
                colors.add(Color.parseColor(parts[i]));
                // sections.size() is this group's index until the name is added below, so every
                // colour of the second group gets 1.
                sectionOf.add(sections.size());
            }
            // Added after the loop, so that the index used above matched this group.
            sections.add(parts[0]);
        }
    }
}
