// Stand-in of the host's utilities: fills a text from a resolver: each match of the pattern is
// replaced by what the resolver gives for its first group; a match it has nothing for stays.
package com.ibm.tivoli.maximo.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextReplacement
{
    private final Pattern pattern;
    private final MapResolver resolver;

    public TextReplacement(Pattern pattern, MapResolver resolver)
    {
        this.pattern = pattern;
        this.resolver = resolver;
    }

    /** Replaces $name and $function(argument) by their values. */
    public static TextReplacement newPrefixDollarTextReplacement(MapResolver resolver)
    {
        return new TextReplacement(Pattern.compile("\\$(\\w+(?:\\([^()]*\\))?)"), resolver);
    }

    public String doReplacements(String text)
    {
        if (text == null)
            return null;
        Matcher m = pattern.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find())
        {
            String value = resolver.resolveText(m.group(1));
            m.appendReplacement(out, Matcher.quoteReplacement(value == null ? m.group() : value));
        }
        m.appendTail(out);
        return out.toString();
    }
}
