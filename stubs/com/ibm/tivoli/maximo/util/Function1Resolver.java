// Stand-in of the host's utilities: a function of one argument that a template calls as
// name(argument), resolved against the values of the template.
package com.ibm.tivoli.maximo.util;

public abstract class Function1Resolver
{
    public abstract String resolve(MapResolver resolver, String functionName, String arg1);
}
