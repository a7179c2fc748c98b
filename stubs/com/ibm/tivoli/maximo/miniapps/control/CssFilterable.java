// Stand-in of the host: a mini-app bean that rewrites the mini-app's style sheet before it is sent.
package com.ibm.tivoli.maximo.miniapps.control;

public interface CssFilterable
{
    String filterCss(String css, MiniAppControl control);
}
