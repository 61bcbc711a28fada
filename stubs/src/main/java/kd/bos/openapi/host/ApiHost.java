/*
 * Stand-in of the host platform's open-API host: creates the controller class named by args[0] and
 * serves each of its @ApiPostMapping methods as a POST endpoint on 127.0.0.1, port from the system
 * property port (default 8080). Each parameter is bound from the JSON body member that its
 * @ApiParam names; the header userId stands in for the platform's sign-in.
 */
package kd.bos.openapi.host;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import kd.bos.context.RequestContext;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;

public final class ApiHost {

    /**
     * 日期按yyyy-MM-dd读写，取JVM时区的零点
     */
    private static final ObjectMapper MAPPER =
        new ObjectMapper().setDateFormat(new SimpleDateFormat("yyyy-MM-dd")).setTimeZone(TimeZone.getDefault());

    private ApiHost() {
    }

    public static void main(String[] args) throws Exception {
        Object controller = Class.forName(args[0]).getDeclaredConstructor().newInstance();
        HttpServer server =
            HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("port", 8080)), 0);
        for (Method method : controller.getClass().getMethods()) {
            ApiPostMapping mapping = method.getAnnotation(ApiPostMapping.class);
            if (mapping != null) {
                server.createContext(mapping.value(), exchange -> serve(exchange, controller, method));
            }
        }
        server.start();
    }

    private static void serve(HttpExchange exchange, Object controller, Method method) throws IOException {
        try (exchange) {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            JsonNode body = MAPPER.readTree(exchange.getRequestBody().readAllBytes());
            Parameter[] parameters = method.getParameters();
            Object[] args = new Object[parameters.length];
            for (int i = 0; i < parameters.length; i++) {
                JsonNode member = body.get(parameters[i].getAnnotation(ApiParam.class).value());
                args[i] = member == null ? null
                    : MAPPER.convertValue(member, MAPPER.constructType(parameters[i].getParameterizedType()));
            }
            String userId = exchange.getRequestHeaders().getFirst("userId");
            RequestContext.get().setCurrUserId(userId == null ? 0L : Long.parseLong(userId));
            byte[] response = MAPPER.writeValueAsBytes(method.invoke(controller, args));
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, response.length);
            exchange.getResponseBody().write(response);
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
    }
}
