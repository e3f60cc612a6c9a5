/*
 * A list type for BabyProgram entries that adds no members beyond ArrayList.
 */
package cz.welrolor.entity.response;

import cz.welrolor.entity.BabyProgram;

import java.util.ArrayList;

public class BabyProgramResponse extends ArrayList<BabyProgram> {

	private static final long serialVersionUID = -8075345357699912711L;

}
