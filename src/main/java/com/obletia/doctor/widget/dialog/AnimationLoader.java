/*
 * Builds an Animation tree from an XML animation resource. loadAnimation opens the resource parser
 * and parseAnimation wraps it as an AttributeSet. parseAnimationElements then walks the tags
 * recursively: it creates the built-in alpha, scale, rotate and translate types, nests children
 * under each set, and uses reflection for any other tag name. Parse and I/O errors come back as
 * Resources.NotFoundException, and the finally block closes the parser once it has been opened.
 */
package com.obletia.doctor.widget.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 从XML资源加载动画
 */
public class AnimationLoader {
    private static Animation parseAnimation(Context context, XmlPullParser parser) throws XmlPullParserException, IOException {
        // The AttributeSet is a live view of the parser's current tag. Each constructor below
        // therefore reads the attributes of the tag being visited at that moment.
        AttributeSet attrs = Xml.asAttributeSet(parser);
        return parseAnimationElements(context, parser, null, attrs);
    }

    private static Animation parseAnimationElements(Context context, XmlPullParser parser, AnimationSet parent, AttributeSet attrs) throws XmlPullParserException, IOException {
        // The depth at entry marks where this element ends. For example, a set tag at depth 1
        // recurses with depth 1. Its alpha child opens and closes at depth 2, which is not <= 1,
        // so the loop goes on. The set's own end tag is at depth 1, so the call returns.
        int depth = parser.getDepth();
        Animation animation = null;
        while (true) {
            int type = parser.next();
            if ((type == XmlPullParser.END_TAG && parser.getDepth() <= depth) || type == XmlPullParser.END_DOCUMENT) {
                return animation;
            }
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("set")) {
                AnimationSet set = new AnimationSet(context, attrs);
                animation = set;
                // The recursive call's return value is dropped. The children are reached through
                // set itself, which is added to parent after the recursion returns.
                parseAnimationElements(context, parser, set, attrs);
            } else if (name.equals("alpha")) {
                animation = new AlphaAnimation(context, attrs);
            } else if (name.equals("scale")) {
                animation = new ScaleAnimation(context, attrs);
            } else if (name.equals("rotate")) {
                animation = new RotateAnimation(context, attrs);
            } else if (name.equals("translate")) {
                animation = new TranslateAnimation(context, attrs);
            } else {
                // 自定义动画类，按类名反射创建
                try {
                    // Any tag name not matched above is taken as a class name, and that class must
                    // have a public (Context, AttributeSet) constructor. If lookup or construction
                    // fails, the stack trace is printed and animation keeps whatever value it held
                    // before.
                    animation = (Animation) Class.forName(name)
                            .getConstructor(Context.class, AttributeSet.class)
                            .newInstance(context, attrs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (parent != null) {
                parent.addAnimation(animation);
            }
        }
    }

    public static Animation loadAnimation(Context context, int id) throws Resources.NotFoundException {
        XmlResourceParser parser = null;
        try {
            parser = context.getResources().getAnimation(id);
            return parseAnimation(context, parser);
        } catch (XmlPullParserException e) {
            // Both handlers build the same exception and keep the parse error as its cause. For
            // example, id 255 gives a message ending in #0xff.
            Resources.NotFoundException notFound = new Resources.NotFoundException("Can't load animation resource ID #0x" + Integer.toHexString(id));
            notFound.initCause(e);
            throw notFound;
        } catch (IOException e) {
            Resources.NotFoundException notFound = new Resources.NotFoundException("Can't load animation resource ID #0x" + Integer.toHexString(id));
            notFound.initCause(e);
            throw notFound;
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
    }
}
