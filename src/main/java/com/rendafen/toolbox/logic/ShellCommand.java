/*
 * Checks whether an su binary exists in any PATH directory, /system/bin or /system/xbin, and joins
 * a command prefix with an argument.
 */
package com.rendafen.toolbox.logic;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shell命令
 */
public class ShellCommand {

	/** PATH或/system/bin、/system/xbin中有su */
	public static boolean isRootAvailable() {
		ArrayList<String> dirs = new ArrayList<String>();
		String path = System.getenv("PATH");
		if (path != null) {
			dirs.addAll(Arrays.asList(path.split(":")));
		}
		dirs.add("/system/bin");
		dirs.add("/system/xbin");
		for (String dir : dirs) {
			// Only the file's existence is checked; it is neither run nor tested for execute
			// permission.
			if (new File(dir, "su").exists()) {
				return true;
			}
		}
		return false;
	}

	public static String bulidCommand(String prefix, String arg) {
		// Plain concatenation with no separator added. For example, ("ls ", "/sdcard") gives "ls
		// /sdcard", so the prefix must carry its own trailing space.
		return prefix + arg;
	}

}
