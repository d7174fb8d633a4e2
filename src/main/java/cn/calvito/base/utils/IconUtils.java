/*
 * Chooses a pair of drawable ids for a group or scene: the main icon first and an alternate
 * second. It checks the name against keyword arrays from the app's string-array resources in a
 * fixed order. The first array with any keyword contained in the name, ignoring case, decides the
 * pair, and a name that matches none gets the default pair. Because checking stops at the first
 * hit, a name holding keywords from two arrays gets the earlier array's icon, so reordering the
 * checks changes results.
 */
package cn.calvito.base.utils;

import android.content.res.Resources;

import cn.calvito.base.ArrayIds;
import cn.calvito.base.DrawableRes2;
import cn.calvito.base.MyApplication;

public class IconUtils
{

    public static int[] getGroupIcon(String name)
    {
        // res[0] holds the main icon and res[1] its Alt variant. A new array is returned on every
        // call.
        int[] res = new int[2];
        // Each check rereads its string array from the application's resources; nothing is cached
        // between calls.
        Resources resources = MyApplication.getInstance().getResources();
        // For example, "Bedroom Lights" is lowercased and tested against every entry of
        // groupKeywords1 first. If none occurs in it, groupKeywords2 is tried next, and so on.
        if (isHas(name, resources.getStringArray(ArrayIds.groupKeywords1)))
        {
            res[0] = DrawableRes2.groupIcon1;
            res[1] = DrawableRes2.groupIcon1Alt;
            return res;
        }
        if (isHas(name, resources.getStringArray(ArrayIds.groupKeywords2)))
        {
            res[0] = DrawableRes2.groupIcon2;
            res[1] = DrawableRes2.groupIcon2Alt;
            return res;
        }
        if (isHas(name, resources.getStringArray(ArrayIds.groupKeywords3)))
        {
            res[0] = DrawableRes2.groupIcon3;
            res[1] = DrawableRes2.groupIcon3Alt;
            return res;
        }
        if (isHas(name, resources.getStringArray(ArrayIds.groupKeywords4)))
        {
            res[0] = DrawableRes2.groupIcon4;
            res[1] = DrawableRes2.groupIcon4Alt;
            return res;
        }
        if (isHas(name, resources.getStringArray(ArrayIds.groupKeywords5)))
        {
            res[0] = DrawableRes2.groupIcon5;
            res[1] = DrawableRes2.groupIcon5Alt;
            return res;
        }
        if (isHas(name, resources.getStringArray(ArrayIds.groupKeywords6)))
        {
            res[0] = DrawableRes2.groupIcon6;
            res[1] = DrawableRes2.groupIcon6Alt;
            return res;
        }

        if (isHas(name, resources.getStringArray(ArrayIds.groupKeywords7)))
        {
            res[0] = DrawableRes2.groupIcon7;
            res[1] = DrawableRes2.groupIcon7Alt;
            return res;
        }

        // A match in this array yields the same groupIcon7 pair as the array before it.
        if (isHas(name, resources.getStringArray(ArrayIds.groupKeywords8)))
        {
            res[0] = DrawableRes2.groupIcon7;
            res[1] = DrawableRes2.groupIcon7Alt;
            return res;
        }
        if (isHas(name, resources.getStringArray(ArrayIds.groupKeywords9)))
        {
            res[0] = DrawableRes2.groupIcon8;
            res[1] = DrawableRes2.groupIcon8Alt;
            return res;
        }


        // Reached only when none of the nine keyword arrays matched.
        res[0] = DrawableRes2.groupIconDefault;
        res[1] = DrawableRes2.groupIconDefaultAlt;
        return res;
    }

    /**
     * Works like getGroupIcon, but over fifteen scene keyword arrays, each with its own pair.
     */
    public static int[] getSceneiconResId(String sceneName)
    {
        int[] res = new int[2];

        Resources resources = MyApplication.getInstance().getResources();
        // A null sceneName throws here. In getGroupIcon, a null name throws inside isHas instead.
        String nameNew = sceneName.toLowerCase();
        if (isHas(nameNew, resources.getStringArray(ArrayIds.sceneKeywords1)))
        {
            res[0] = DrawableRes2.sceneIcon1;
            res[1] = DrawableRes2.sceneIcon1Alt;
            return res;
        }
        if (isHas(nameNew, resources.getStringArray(ArrayIds.sceneKeywords2)))
        {
            res[0] = DrawableRes2.sceneIcon2;
            res[1] = DrawableRes2.sceneIcon2Alt;
            return res;
        }
        if (isHas(nameNew, resources.getStringArray(ArrayIds.sceneKeywords3)))
        {
            res[0] = DrawableRes2.sceneIcon3;
            res[1] = DrawableRes2.sceneIcon3Alt;
            return res;
        }
        if (isHas(nameNew, resources.getStringArray(ArrayIds.sceneKeywords4)))
        {
            res[0] = DrawableRes2.sceneIcon4;
            res[1] = DrawableRes2.sceneIcon4Alt;
            return res;
        }
        if (isHas(nameNew, resources.getStringArray(ArrayIds.sceneKeywords5)))
        {
            res[0] = DrawableRes2.sceneIcon5;
            res[1] = DrawableRes2.sceneIcon5Alt;
            return res;
        }

        if (isHas(nameNew, resources.getStringArray(ArrayIds.sceneKeywords6)))
        {
            res[0] = DrawableRes2.sceneIcon6;
            res[1] = DrawableRes2.sceneIcon6Alt;
            return res;
        }

        if (isHas(nameNew, resources.getStringArray(ArrayIds.sceneKeywords7)))
        {
            res[0] = DrawableRes2.sceneIcon7;
            res[1] = DrawableRes2.sceneIcon7Alt;
            return res;
        }

        if (isHas(nameNew, resources.getStringArray(ArrayIds.sceneKeywords8)))
        {
            res[0] = DrawableRes2.sceneIcon8;
            res[1] = DrawableRes2.sceneIcon8Alt;
            return res;
        }

        if (isHas(nameNew, resources.getStringArray(ArrayIds.sceneKeywords9)))
        {
            res[0] = DrawableRes2.sceneIcon9;
            res[1] = DrawableRes2.sceneIcon9Alt;
            return res;
        }

        if (isHas(nameNew, resources.getStringArray(ArrayIds.sceneKeywords10)))
        {
            res[0] = DrawableRes2.sceneIcon10;
            res[1] = DrawableRes2.sceneIcon10Alt;
            return res;
        }

        if (isHas(nameNew, resources.getStringArray(ArrayIds.sceneKeywords11)))
        {
            res[0] = DrawableRes2.sceneIcon11;
            res[1] = DrawableRes2.sceneIcon11Alt;
            return res;
        }

        if (isHas(nameNew, resources.getStringArray(ArrayIds.sceneKeywords12)))
        {
            res[0] = DrawableRes2.sceneIcon12;
            res[1] = DrawableRes2.sceneIcon12Alt;
            return res;
        }

        if (isHas(nameNew, resources.getStringArray(ArrayIds.sceneKeywords13)))
        {
            res[0] = DrawableRes2.sceneIcon13;
            res[1] = DrawableRes2.sceneIcon13Alt;
            return res;
        }

        if (isHas(nameNew, resources.getStringArray(ArrayIds.sceneKeywords14)))
        {
            res[0] = DrawableRes2.sceneIcon14;
            res[1] = DrawableRes2.sceneIcon14Alt;
            return res;
        }

        if (isHas(nameNew, resources.getStringArray(ArrayIds.sceneKeywords15)))
        {
            res[0] = DrawableRes2.sceneIcon15;
            res[1] = DrawableRes2.sceneIcon15Alt;
            return res;
        }

        // Reached only when none of the fifteen scene arrays matched.
        res[0] = DrawableRes2.sceneIconDefault;
        res[1] = DrawableRes2.sceneIconDefaultAlt;
        return res;
    }


    /**
     * Despite the parameter name, entries are plain substrings, not regular expressions.
     * String.contains matches literally, so "tv" matches "Living TV" once both sides are
     * lowercased.
     */
    private static boolean isHas(String input, String[] regex)
    {
        // toLowerCase uses the default locale, so results can differ under locales with special
        // case rules, such as Turkish dotted and dotless i.
        input = input.toLowerCase();
        for (String s : regex)
        {
            // Returns on the first keyword found; an empty keyword array gives false.
            if (input.contains(s.toLowerCase()))
            {
                return true;
            }
        }
        return false;
    }
}
