/*
 * A GWT RPC servlet that answers greetServer for a non-empty name, and that falls back to its own
 * narrow serialization policy when the base servlet finds none for the client's build.
 */
package com.brarotra.moto.motoserver.server;

import com.brarotra.moto.motoserver.client.GreetingService;
import com.google.gwt.user.client.rpc.SerializationException;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.google.gwt.user.server.rpc.SerializationPolicy;

import javax.servlet.http.HttpServletRequest;

public class GreetingServiceImpl extends RemoteServiceServlet implements GreetingService
{
    // Used when the client's policy file isn't deployed: lets through what greetServer reads, answers and throws.
    private static final SerializationPolicy GREET_POLICY = new SerializationPolicy()
    {
        private boolean allowed(Class<?> c)
        {
            // Allows String and every supertype of IllegalArgumentException except Object, so the
            // argument, the reply and the thrown exception can pass while other classes fail.
            return c == String.class || c != Object.class && c.isAssignableFrom(IllegalArgumentException.class);
        }

        public boolean shouldDeserializeFields(Class<?> c)
        {
            return allowed(c);
        }

        public boolean shouldSerializeFields(Class<?> c)
        {
            return allowed(c);
        }

        public void validateDeserialize(Class<?> c) throws SerializationException
        {
            // Both directions use one check.
            validateSerialize(c);
        }

        public void validateSerialize(Class<?> c) throws SerializationException
        {
            if (!allowed(c))
                throw new SerializationException("Type not allowed: " + c.getName());
        }
    };

    @Override
    public String greetServer(String name) throws IllegalArgumentException
    {
        // Null and empty names both fail.
        if (name == null || name.length() == 0)
            throw new IllegalArgumentException("A name is needed");
        return "Hi " + name + ", the moto score server is up and listening.";
    }

    @Override
    protected SerializationPolicy doGetSerializationPolicy(HttpServletRequest request, String moduleBaseURL, String strongName)
    {
        SerializationPolicy policy = super.doGetSerializationPolicy(request, moduleBaseURL, strongName);
        // The base class's policy wins when it exists.
        return policy != null ? policy : GREET_POLICY;
    }
}
