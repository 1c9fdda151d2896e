package com.allavo.yearbook.Models;

/**
 * One attachment of a note, stored as a JSON list in NoteDto.AttachmentsJson under the field
 * names below. Type 1 is a real file; type 2 is the list's "choose a file" entry.
 */
public class Files {
    public String Name;
    public int Type;
    public String Path;
    /**
     * The extension with its dot, e.g. ".jpg".
     */
    public String FileType;

    public Files(String name, int type, String path, String fileType) {
        Name = name;
        Type = type;
        Path = path;
        FileType = fileType;
    }

    public String getName() {
        return Name;
    }

    public int getType() {
        return Type;
    }

    public String getPath() {
        return Path;
    }

    public String getFileType() {
        return FileType;
    }
}
