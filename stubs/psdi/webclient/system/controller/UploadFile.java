// Stand-in of the host: a file the user uploaded, with its bytes.
package psdi.webclient.system.controller;

import java.io.ByteArrayOutputStream;

public class UploadFile
{
    private final String fileName;
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    public UploadFile(String fileName, byte[] content)
    {
        this.fileName = fileName;
        bytes.write(content, 0, content.length);
    }

    /** The name without the folders of the user's machine. */
    public String getFileName()
    {
        return fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
    }

    /** The name as the user's machine gave it. */
    public String getFullFileName()
    {
        return fileName;
    }

    public ByteArrayOutputStream getFileOutputStream()
    {
        return bytes;
    }
}
