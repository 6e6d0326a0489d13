/*
 * Models a response that pairs a nested client record of three strings (proof, proof salt and
 * salt) with a response path string. Every field can be replaced through its setter and is stored
 * without validation.
 */
package com.pelvenix.behringer.networking.models;

public class BeginAuthenticationResponseBody {

    private Client client;
    /**
     * Stored as given; nothing here checks that the path is non-null or non-empty.
     */
    private String responsePath;

    public BeginAuthenticationResponseBody(Client client, String responsePath) {
        this.client = client;
        this.responsePath = responsePath;
    }

    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public String getResponsePath() {
        return responsePath;
    }

    public void setResponsePath(String responsePath) {
        this.responsePath = responsePath;
    }

    /**
     * Client is an inner, non-static class, so building one directly needs an enclosing instance,
     * as in outer.new Client(proof, proofSalt, salt).
     */
    public class Client {

        private String proof;
        private String proofSalt;
        private String salt;

        public Client(String proof, String proofSalt, String salt) {
            this.proof = proof;
            this.proofSalt = proofSalt;
            this.salt = salt;
        }

        public String getProof() {
            return proof;
        }

        public void setProof(String proof) {
            this.proof = proof;
        }

        public String getProofSalt() {
            return proofSalt;
        }

        public void setProofSalt(String proofSalt) {
            this.proofSalt = proofSalt;
        }

        public String getSalt() {
            return salt;
        }

        public void setSalt(String salt) {
            this.salt = salt;
        }
    }
}
