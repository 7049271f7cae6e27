package com.callerix.cloudclassroom_gxy.tools;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.callerix.cloudclassroom_gxy.bean.Course;
import com.callerix.cloudclassroom_gxy.db.MyDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A course's manifest, as the course screens store it after downloading it. */
@RunWith(RobolectricTestRunner.class)
public class ParseTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void store(Course course, String chapter) throws Exception {
        File file = new File(app.getCacheDir(), "imsmanifest.xml");
        Files.write(file.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<manifest identifier=\"M1\">"
                + "<organizations default=\"O1\"><organization identifier=\"O1\"><title>C</title>"
                + "<item identifier=\"IRES1\" identifierref=\"RES1\">" + chapter + "</item>"
                + "</organization></organizations><resources>"
                + "<resource identifier=\"RES1\" type=\"webcontent\" xml:base=\"sco01/\"/></resources></manifest>")
                .getBytes(StandardCharsets.UTF_8));
        new Parse(app).getManifestList(course, file.getPath(), 0);
    }

    private String chapters(Course course) {
        StringBuilder names = new StringBuilder();
        for (com.callerix.cloudclassroom_gxy.bean.Scorm scorm : MyDbHelper.getInstance(app).getScormList(course.getId())) {
            names.append(scorm.getSco_name()).append(';');
        }
        return names.toString();
    }

    @Test
    public void escapedCharactersInATitleKeepTheirMeaningAndABrokenManifestKeepsTheStoredChapters() throws Exception {
        Course course = new Course();
        course.setId(7);
        store(course, "<title>问诊 &lt;一&gt; &amp; 查体</title>");
        assertEquals("问诊 <一> & 查体;", chapters(course));
        store(course, "<title></wrong></title>");
        assertEquals("问诊 <一> & 查体;", chapters(course));
    }

    @Test
    public void aSectionsMetadataBesideItsDurationIsSkipped() throws Exception {
        Course course = new Course();
        course.setId(8);
        store(course, "<title>第一章</title><item identifier=\"IRES11\" identifierref=\"RES11\"><title>1.1 问诊</title>"
                + "<metadata><schema>ADL SCORM</schema><schemaversion> </schemaversion><duration>00:10:00</duration></metadata></item>");
        assertEquals("第一章;1.1 问诊;", chapters(course));
    }
}
