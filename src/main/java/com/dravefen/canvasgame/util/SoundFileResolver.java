/*
 * Resolves sound files, sending names in a configured set to a male or female subfolder and all
 * other names to the main folder. The gender subfolder path is stored in the parent resolver
 * through setFolderPath and is rebuilt when the gender changes. Lookups go through the inherited
 * doGetFileDes.
 */
package com.dravefen.canvasgame.util;

import android.content.Context;

import com.dravefen.canvasgame.domain.FileDescriptorWrapper;

import java.io.File;
import java.util.Set;

public class SoundFileResolver extends AssetAndSDFileResolver {

    private boolean gender;
    private Set<String> genderFileSet;

    private String mainFolder;

    private String getGenderFolder(boolean genderSign) {
        // true selects "male" and false selects "female".
        return genderSign ? "male" : "female";
    }

    public void setGenderFileSet(Set<String> genderFileSet) {
        this.genderFileSet = genderFileSet;
    }

    public SoundFileResolver(String mainFolder, boolean gender, Set<String> genderFileNameSet) {
        super();
        this.genderFileSet = genderFileNameSet;

        this.mainFolder = mainFolder;
        this.gender = gender;
        this.setFolderPath(mainFolder + File.separator + getGenderFolder(gender));
    }

    public void setGender(boolean gender) {
        // The stored path is rebuilt only when the gender actually changes.
        if (gender != this.gender) {
            this.gender = gender;
            setFolderPath(mainFolder + File.separator + getGenderFolder(gender));
        }
    }

    @Override
    public FileDescriptorWrapper getFileDes(Context context, String name) {
        // A null set sends every name to the main folder.
        if (genderFileSet != null && genderFileSet.contains(name)) {
            return doGetFileDes(context, getFolderPath(), name);
        } else {
            return doGetFileDes(context, mainFolder, name);
        }

    }


}
