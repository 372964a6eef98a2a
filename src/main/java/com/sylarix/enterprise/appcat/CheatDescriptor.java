/*
 * describe() is the only reader of the stored title, id and parameters, since Parameter exposes
 * nothing; each parameter becomes a name with its options array.
 */
package com.sylarix.enterprise.appcat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A menu entry of the desktop tool: a title, the message id to send and its parameters, each
 * with the options to choose from.
 */
public class CheatDescriptor {
    public static class Parameter {
        private final String mName;
        private final String[] mOptions;

        public Parameter(String name, String[] options) {
            mName = name;
            mOptions = options;
        }
    }

    private final String mTitle;
    private final int mId;
    private final Parameter[] mParameters;

    /**
     * The arrays are stored as given; a null parameters or options array makes describe throw
     * NullPointerException.
     */
    public CheatDescriptor(String title, int id, Parameter[] parameters) {
        mTitle = title;
        mId = id;
        mParameters = parameters;
    }

    /**
     * The entry as JSON, e.g. {"title":"Dev mode","id":302,"parameters":[{"name":"","options":["---","On"]}]}.
     */
    public String describe() {
        try {
            JSONArray parameters = new JSONArray();
            for (Parameter parameter : mParameters) {
                JSONArray options = new JSONArray();
                for (String option : parameter.mOptions) options.put(option);
                // A null option stays as a JSON null in its array, but a null name or title drops
                // that key from its object.
                parameters.put(new JSONObject().put("name", parameter.mName).put("options", options));
            }
            return new JSONObject().put("title", mTitle).put("id", mId).put("parameters", parameters).toString();
        } catch (JSONException e) {
            // JSONException is checked, so it is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
