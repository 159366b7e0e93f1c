/*
 * Four public int fields, each zero until set, with no behaviour.
 */
package NetWorkManager;

public class SyntaxStructure {

	public int Request;

	public int TotalCmdLen;

	public int SequenceNum;

	public int Flag;

}
