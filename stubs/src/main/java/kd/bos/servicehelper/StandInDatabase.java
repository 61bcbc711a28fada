/*
 * Stand-in of the host platform's database: one in-memory H2 database per JVM, created on first
 * use from stand-in-schema.sql, then filled from the SQL file that the system property kd.data
 * names, if any. Unquoted names are lower case, so the quoted names in queries match them.
 */
package kd.bos.servicehelper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.h2.tools.RunScript;

public final class StandInDatabase {

    private static Connection connection;

    private StandInDatabase() {
    }

    public static synchronized Connection connection() throws SQLException, IOException {
        if (connection == null) {
            Connection created = DriverManager.getConnection("jdbc:h2:mem:kd;DATABASE_TO_LOWER=TRUE");
            try (Reader schema = new InputStreamReader(
                    StandInDatabase.class.getResourceAsStream("/stand-in-schema.sql"), StandardCharsets.UTF_8)) {
                RunScript.execute(created, schema);
            }
            String data = System.getProperty("kd.data");
            if (data != null) {
                try (Reader reader = Files.newBufferedReader(Path.of(data))) {
                    RunScript.execute(created, reader);
                }
            }
            connection = created;
        }
        return connection;
    }

    /**
     * 执行查询，params依次绑定到?，java.util.Date按Timestamp绑定
     *
     * @return 每行一个列名到值的Map
     */
    public static List<Map<String, Object>> query(String sql, List<Object> params) {
        try (PreparedStatement statement = connection().prepareStatement(sql)) {
            for (int i = 0; i < params.size(); i++) {
                Object value = params.get(i);
                statement.setObject(i + 1, value instanceof Date ? new Timestamp(((Date) value).getTime()) : value);
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            try (ResultSet resultSet = statement.executeQuery()) {
                ResultSetMetaData meta = resultSet.getMetaData();
                while (resultSet.next()) {
                    Map<String, Object> row = new HashMap<>();
                    for (int column = 1; column <= meta.getColumnCount(); column++) {
                        row.put(meta.getColumnLabel(column), resultSet.getObject(column));
                    }
                    rows.add(row);
                }
            }
            return rows;
        } catch (SQLException | IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
