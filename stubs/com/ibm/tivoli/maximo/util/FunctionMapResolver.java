// Stand-in of the host's utilities: values by name, and functions by name: "fn(arg)" in a
// template calls the function fn with arg; any other name reads its value.
package com.ibm.tivoli.maximo.util;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FunctionMapResolver extends MapResolver
{
    private static final Pattern CALL = Pattern.compile("(\\w+)\\((.*)\\)", Pattern.DOTALL);
    private final Map<String, Function1Resolver> functions = new HashMap<String, Function1Resolver>();

    public FunctionMapResolver()
    {
    }

    public FunctionMapResolver(Map<String, Object> data)
    {
        super(data);
    }

    public void addFunction(String name, Function1Resolver function)
    {
        functions.put(name, function);
    }

    public String resolveText(String name)
    {
        Matcher call = CALL.matcher(name);
        if (!data.containsKey(name) && call.matches() && functions.containsKey(call.group(1)))
            return functions.get(call.group(1)).resolve(this, call.group(1), call.group(2).trim());
        return super.resolveText(name);
    }
}
