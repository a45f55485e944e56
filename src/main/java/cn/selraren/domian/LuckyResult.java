package cn.selraren.domian;

/**
 * Questionnaire answer: research is "true" on success, otherwise error says why.
 */
public class LuckyResult {

	/**
	 * Both default to "" so a field the reply leaves out reads as empty, never null.
	 */
	private String error = "";
	private String research = "";

	public LuckyResult() {
		super();
	}
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	public String getResearch() {
		return research;
	}
	public void setResearch(String research) {
		this.research = research;
	}

}
