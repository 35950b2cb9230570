// Stand-in for the mtop SDK's request data-object type: the marker a request class implements so
// that its public fields are sent as the request's API, version and parameters.
package mtopsdk.mtop.domain;

public interface IMTOPDataObject {
}
