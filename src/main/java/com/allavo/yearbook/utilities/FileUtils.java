package com.allavo.yearbook.utilities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    /**
     * Opens the file in a viewer chosen by its extension's MIME type (any viewer when the
     * extension is unknown). The file is handed on as a file:// Uri; the caller relaxes the VM
     * policy that would refuse it.
     */
    public static void openFile(Context context, File file) throws IOException {
        File canonical = file.getCanonicalFile();
        String name = canonical.getName();
        String extension = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(canonical), mimeType != null ? mimeType : "*/*");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            throw new IOException("No application can open " + name, e);
        }
    }
}
