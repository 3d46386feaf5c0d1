// Stand-in for the face verification service (an outside service that cannot be had here): it
// compares no faces; it passes a check that has a photo and a person (name and ID number), and
// refuses one without.
package facecheck;

import java.io.File;

public final class FaceVerifyService {
    private FaceVerifyService() {
    }

    /** Checks the face on the photo against the person; true when the check passes. */
    public static boolean verify(File photo, String realName, String idCardNo) {
        return photo != null && photo.length() > 0 && !isEmpty(realName) && !isEmpty(idCardNo);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
