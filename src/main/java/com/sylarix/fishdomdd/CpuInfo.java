/*
 * Reports CPU details for the device: the highest maximum frequency read from sysfs, the core
 * count from the cpuN directories, and a short architecture label taken from the primary ABI.
 */
package com.sylarix.fishdomdd;

import android.os.Build;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.regex.Pattern;

public class CpuInfo
{
    private static String LOG_TAG = "CpuInfo";

	public static int getMaxFrequency() {
		int result = -1;
		// Probes cpu0 to cpu7 and stops at the first missing file, so cores past a gap are
		// skipped. The result stays -1 if no file can be read, and unparsable lines are ignored.
		for(int i = 0; i < 8; i++) {
	        RandomAccessFile reader = null;
			try {
				reader = new RandomAccessFile("/sys/devices/system/cpu/cpu" + Integer.toString(i) + "/cpufreq/cpuinfo_max_freq", "r");
				String line = reader.readLine();
				reader.close();
				int value = Integer.parseInt(line);
				if(result < value) {
                    result = value;
                }
			} catch (FileNotFoundException e) {
				break;
			} catch (IOException e) {
                Log.e(LOG_TAG, "io exception " + e.getMessage());
			} catch (NumberFormatException e) {
            }
		}
		return result;
	}

	public static int getNumCores() {
		int result = -1;
		try {
			File dir = new File("/sys/devices/system/cpu/");
			File[] files = dir.listFiles(new CpuFilter());
			// If the directory cannot be listed, the exception is caught and -1 is returned.
			result = files.length;
		} catch (Exception e) {
            Log.e(LOG_TAG, "get num cores "+ e.getMessage());
		}
		return result;
	}

	public static String getArchitecture() {
        String abi;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            abi = Build.CPU_ABI;
        } else {
            abi = Build.SUPPORTED_ABIS[0];
        }

		if(abi == null) {
            abi ="armeabi-v7a";
        }

        String result;
        // Examples: "arm64-v8a" gives "arm8", "armeabi-v7a" gives "arm7", plain "armeabi" gives
        // "arm", and "x86_64" gives "x86"; any other ABI is returned unchanged.
        if(abi.startsWith("arm")) {
            result = "arm";
            if (abi.indexOf("v7") != -1) {
                result += "7";
            } else if (abi.indexOf("v8") != -1) {
                result += "8";
            }
        } else if(abi.startsWith("x86")) {
            result = "x86";
        } else {
            result = abi;
        }

		return result;
	}

	static class CpuFilter implements FileFilter {
		@Override
		public boolean accept(File pathname) {
			// Matches "cpu0" or "cpu12" but not siblings such as "cpufreq" or "cpuidle", so only
			// per-core directories are counted.
			if(Pattern.matches("cpu[0-9]+", pathname.getName()))
			{
				return true;
			}
			return false;
		}
	}
}
