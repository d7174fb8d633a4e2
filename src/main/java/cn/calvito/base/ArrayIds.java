/*
 * Maps field names to string-array resource IDs from R.array, setting each once in the static
 * block on the first use of the class. Beside the week day names, it holds nine group keyword
 * arrays and fifteen scene keyword arrays, each numbered like its resource.
 */
package cn.calvito.base;

import cn.calvito.jmwifi.R;

/**
 * The string arrays of the base part: week day names and the keywords that pick group and scene icons.
 */
public final class ArrayIds {

    /**
     * Resources.getStringArray turns this ID into the texts; the int alone is only an ID.
     */
    public static final int WEEK_NAMES;
    /**
     * The number exists only in the field name, and no array or index ties groupKeywords1 to 9
     * together, so code that walks them must name each field.
     */
    public static final int groupKeywords1;
    public static final int groupKeywords2;
    public static final int groupKeywords3;
    public static final int groupKeywords4;
    public static final int groupKeywords5;
    public static final int groupKeywords6;
    public static final int groupKeywords7;
    public static final int groupKeywords8;
    public static final int groupKeywords9;
    /**
     * Scenes follow the same scheme from 1 to 15. A sixteenth needs a new field, a new line in the
     * static block and a new scene_keywords_16 array.
     */
    public static final int sceneKeywords1;
    public static final int sceneKeywords2;
    public static final int sceneKeywords3;
    public static final int sceneKeywords4;
    public static final int sceneKeywords5;
    public static final int sceneKeywords6;
    public static final int sceneKeywords7;
    public static final int sceneKeywords8;
    public static final int sceneKeywords9;
    public static final int sceneKeywords10;
    public static final int sceneKeywords11;
    public static final int sceneKeywords12;
    public static final int sceneKeywords13;
    public static final int sceneKeywords14;
    public static final int sceneKeywords15;

    static {
        // These fields are set here rather than in their declarations, so they are not
        // compile-time constants and cannot be switch labels.
        WEEK_NAMES = R.array.week_names;
        groupKeywords1 = R.array.group_keywords_1;
        groupKeywords2 = R.array.group_keywords_2;
        groupKeywords3 = R.array.group_keywords_3;
        groupKeywords4 = R.array.group_keywords_4;
        groupKeywords5 = R.array.group_keywords_5;
        groupKeywords6 = R.array.group_keywords_6;
        groupKeywords7 = R.array.group_keywords_7;
        groupKeywords8 = R.array.group_keywords_8;
        groupKeywords9 = R.array.group_keywords_9;
        sceneKeywords1 = R.array.scene_keywords_1;
        sceneKeywords2 = R.array.scene_keywords_2;
        sceneKeywords3 = R.array.scene_keywords_3;
        sceneKeywords4 = R.array.scene_keywords_4;
        sceneKeywords5 = R.array.scene_keywords_5;
        sceneKeywords6 = R.array.scene_keywords_6;
        sceneKeywords7 = R.array.scene_keywords_7;
        sceneKeywords8 = R.array.scene_keywords_8;
        sceneKeywords9 = R.array.scene_keywords_9;
        sceneKeywords10 = R.array.scene_keywords_10;
        sceneKeywords11 = R.array.scene_keywords_11;
        sceneKeywords12 = R.array.scene_keywords_12;
        sceneKeywords13 = R.array.scene_keywords_13;
        sceneKeywords14 = R.array.scene_keywords_14;
        sceneKeywords15 = R.array.scene_keywords_15;
    }

}
