// Stand-in for a root-shell helper library: runs commands through "su -c".
package com.chrisplus.rootmanager;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

/**
 * Runs shell commands as root via su. Calls block until su finishes, which includes any root
 * grant prompt.
 */
public class RootManager {

	private static final RootManager INSTANCE = new RootManager();

	/** Matches "uid=0" as a whole field, e.g. in "uid=0(root) gid=0(root)". */
	private static final Pattern ROOT_UID = Pattern.compile("(^|\\s)uid=0(\\D|$)");

	private RootManager() {
	}

	public static RootManager getInstance() {
		return INSTANCE;
	}

	/** Asks su for root; true only when "su -c id" reports uid=0. */
	public boolean grantPermission() {
		String output = run("id");
		return output != null && ROOT_UID.matcher(output).find();
	}

	/** Runs the command as root; true when it exits with code 0. */
	public boolean runCommand(String command) {
		return run(command) != null;
	}

	/** Runs "su -c command"; its output when it exits with code 0, else null. */
	private static String run(String command) {
		try {
			Process process = new ProcessBuilder("su", "-c", command).redirectErrorStream(true).start();
			try {
				process.getOutputStream().close();
				String output = readAll(process.getInputStream());
				return process.waitFor() == 0 ? output : null;
			} finally {
				process.destroy();
			}
		} catch (IOException e) {
			return null;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
	}

	/** Drains the output so the process cannot block on a full pipe. */
	private static String readAll(InputStream in) throws IOException {
		StringBuilder out = new StringBuilder();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.append(new String(buffer, 0, n, StandardCharsets.UTF_8));
		}
		return out.toString();
	}
}
