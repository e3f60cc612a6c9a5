/*
 * A named ArrayList of Branch elements, with nothing beyond the list behaviour it inherits.
 */
package cz.welrolor.entity.response;

import cz.welrolor.entity.Branch;

import java.util.ArrayList;

public class BranchesResponse extends ArrayList<Branch> {

	private static final long serialVersionUID = -8075345357699912711L;

}
