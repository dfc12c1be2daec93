/*
 * Static fields that live as long as the process and are shared by all screens. Of the private
 * ones, only the rebuild flag has a getter; ContratEditActivity reads it to keep the SIM_REFACTOR
 * payload. ContratEditActivity clears it after each successful save.
 */
package com.tellerex.sira.lite.tools;

import com.tellerex.sira.lite.vo.RefactorSimVo;

/**
 * Application-wide state shared between the screens of one contract flow.
 */
public final class G {

	public static String TelNumber;

	private static String serieNumber;

	private static boolean popupCalled;

	private static boolean reconstruction;

	private static RefactorSimVo ancienneSimRecons;

	private G() {
	}

	public static void setSerieNumber(String serieNumber) {
		G.serieNumber = serieNumber;
	}

	public static void setPopupCalled(boolean popupCalled) {
		G.popupCalled = popupCalled;
	}

	public static boolean isReconstruction() {
		return reconstruction;
	}

	public static void setReconstruction(boolean reconstruction) {
		G.reconstruction = reconstruction;
	}

	public static void setAncienneSimRecons(RefactorSimVo ancienneSimRecons) {
		G.ancienneSimRecons = ancienneSimRecons;
	}
}
