/*
 * Plain holder for one request outcome that Extra_Activity fills and Etna_Application stores:
 * status, type tag, body on success, error text on failure, and an id that only getRequestGeoJSON
 * sets, otherwise 0.
 */
package bridetec.solution.parcoetna.Util;

public class Extra_Response  {

	EnResponse status;
	EnMessageType type;
	String Response;
	String Error;
	int id;

	public EnResponse getStatus() {
		return status;
	}

	public void setStatus(EnResponse status) {
		this.status = status;
	}

	public EnMessageType getType() {
		return type;
	}

	public void setType(EnMessageType type) {
		this.type = type;
	}

	public String getResponse() {
		return Response;
	}

	public void setResponse(String response) {
		Response = response;
	}

	public String getError() {
		return Error;
	}

	public void setError(String error) {
		Error = error;
	}
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
