// Stand-in of the host: the OSLC provider's utilities. The host hands an uploaded file to the
// virus scanner it is set up with; the stand-in host has none, so every file passes.
package com.ibm.tivoli.maximo.oslc;

import java.io.InputStream;

import psdi.util.MXException;

public class OslcUtils
{
    public static void fileVirusScanner(String fileName, InputStream content) throws MXException
    {
    }
}
