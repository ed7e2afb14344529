/*
 * Plain holder of private string fields for a paper entry, with no methods.
 */
package cn.sylatec.idxyer.api.model;

public class PaperContent {
	
	private String url;
	
	private String title;
	
	private String jTitle;
	
	private String KPS;
	
	//期刊影响因子
	private String IF;

	private String VN;
	
}
