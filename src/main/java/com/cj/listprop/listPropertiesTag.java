/*
 * Renders key/value pairs as an HTML select list or as a table of radio buttons or checkboxes. The
 * pairs come either from a properties-format resource in the web application or from a
 * locale-specific ResourceBundle. doStartTag checks the attributes, opens the one source and keeps
 * its key enumeration in instance state. Nested setSelected tags then run inside the buffered body
 * and record preselected keys through setSelected. doEndTag drains the enumeration, filters by key
 * prefix, optionally sorts, and writes the markup; release restores the attribute defaults so a
 * reused instance starts from them.
 */
package com.cj.listprop;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class listPropertiesTag extends BodyTagSupport {

    /** Values for the control parameter **/
    private final static String DROPDOWN = "dropdown";
    private final static String CHECK    = "check";
    private final static String RADIO    = "radio";
    /** Orientation **/
    private final static String HORIZONTAL = "horizontal";
    private final static String VERTICAL = "vertical";

    /** control name **/
    private String name = null;
    /** name of a file from which we take keys and values **/
    private String file = null;
    /** baseName of ResourceBundle **/
    private String baseName = null;
    /** Locale for baseName **/
    private Locale locale = null;
    /** Drop down box = dropdown default, or radio, or check box **/
    private String control = DROPDOWN;
    /** Horizontal or vertical. **/
    private String direction = HORIZONTAL;
    /** If the component will submit to the server on every change **/
    private boolean autoSubmit = false;
    /** Only the keys with this string as their leading part will
        be included in the list **/
    private String keyStarts = null;
    /** Sort order of the entries.
        ASC is ascending, any other value descending, default is unordered **/
    private String order = null;

    // temporary variables for use during render
    private Properties prop;
    private ResourceBundle bundle;
    /**
     * Opened by doStartTag and drained by doEndTag, so doEndTag depends on a successful doStartTag
     * on the same instance.
     */
    private Enumeration keys;
    /**
     * Keys collected from nested setSelected tags; null means nothing is preselected, and
     * isSelected then answers false for every key.
     */
    private List selected = null;

    /** Save order **/
    public void setOrder(final String order) {
        this.order = order;
    }

    /** Return order **/
    public String getOrder() {
        return this.order;
    }

    /** Save keyStarts parameter **/
    public void setKeyStarts(final String keyStarts) {
        this.keyStarts = keyStarts;
    }

    /** Return keyStarts parameter **/
    public String getKeyStarts() {
        return this.keyStarts;
    }

    /** Save the name **/
    public void setName(final String name) {
        this.name = name;
    }

    /** Return the name **/
    public String getName() {
        return this.name;
    }

    /** Save the control type **/
    public void setControl(final String control) {
        this.control = control;
    }

    /** Return the control type **/
    public String getControl(final String control) {
        return this.control;
    }

    /** Save the axis - horizontal or vertical **/
    public void setDirection(final String direction) {
        this.direction = direction;
    }

    /** Return the axis direction **/
    public String getDirection(final String direction) {
        return this.direction;
    }

    /** Save the locale **/
    public void setLocale(final Locale locale) {
        this.locale = locale;
    }

    /** Return the locale **/
    public Locale getLocale() {
        return this.locale;
    }

    /** Save the resource file **/
    public void setFile(final String file) {
        this.file = file;
    }

    /** Return the resource file name **/
    public String getFile() { return this.file; }

    /** Save the baseName **/
    public void setBaseName(final String baseName) {
        this.baseName = baseName;
    }

    /** Return the baseName **/
    public String getBaseName() { return this.baseName; }

    /** Save the autosubmit **/
    public void setAutoSubmit(final boolean autoSubmit) {
        this.autoSubmit = autoSubmit;
    }

    /** Return autoSubmit parameter **/
    public boolean getAutoSubmit() { return this.autoSubmit; }

    /** Allows the setSelectedTag to save the value
    ** dont use :) **/
    public void setSelected(final String value) {
        // The list is created lazily, so it stays null until the first selection arrives;
        // duplicate values are kept as given.
        if (this.selected == null) {
            this.selected = new ArrayList();
        }
        this.selected.add(value);
    }

    /**
     * Returning EVAL_BODY_BUFFERED makes the container evaluate the body, so nested setSelected
     * tags run before doEndTag renders anything.
     */
    public int doStartTag() throws JspException {
        // parameter checks
        if (!this.control.equals( DROPDOWN ) &&
            !this.control.equals( CHECK )    &&
            !this.control.equals( RADIO ) ) {
                throw new JspException("listProperties: invalid control "+this.control);
        }
        // file and baseName are mutually exclusive: exactly one must be set, and the checks below
        // reject neither and both.
        if (this.file == null && this.baseName == null) {
            throw new JspException("listProperties: you must set either file or baseName parameter");
        }
        if (this.file != null && this.baseName != null) {
            throw new JspException("listProperties: you must set either file or baseName parameter");
        }

        // drop open data
        this.prop = null;
        this.bundle = null;
        // Clearing selected here drops values left from an earlier use of this instance, before
        // the nested setSelected tags add this invocation's values.
        this.selected = null;

        // now open
        if (this.file != null) {
            try {
                this.prop = new Properties();
                // The path is resolved against the servlet context, for example
                // "/WEB-INF/colors.properties", and the call yields null when no such resource
                // exists.
                InputStream in = pageContext.getServletContext().getResourceAsStream(this.file);
                if (in == null) {
                    throw new JspException("listProperties: could not find a resource "+this.file);
                }
                try {
                    this.prop.load(in);
                } finally {
                    // The stream is closed in finally, so it is released even when load fails part
                    // way.
                    in.close();
                }
                // Properties.keys enumerates in hash order, which is why the output has no defined
                // order unless order is set.
                this.keys = this.prop.keys();
            } catch (Exception e) {
                // Any failure here, including an IOException from load, is rethrown as a
                // JspException carrying the original exception's toString text.
                throw new JspException(e.toString());
            }
        } else {
            Locale locale;
            // With no locale attribute, the request's preferred locale is used; that locale comes
            // from the Accept-Language header or defaults to the server's locale.
            if (this.locale == null) {
                final ServletRequest request = this.pageContext.getRequest();
                locale = request.getLocale();
            } else {
                locale = this.locale;
            }
            try {
                // getBundle applies locale fallback: for base "labels" and fr_CA it tries
                // labels_fr_CA, then labels_fr, then the default locale's candidates, and finally
                // labels.
                this.bundle = ResourceBundle.getBundle(this.baseName, locale);
                if (this.bundle == null) {
                    throw new JspException("listProperties: could not find a resource "+this.baseName);
                }
                this.keys = this.bundle.getKeys();
            } catch (MissingResourceException e) {
                // getBundle throws rather than return null when no bundle is found
                throw new JspException("listProperties: could not find a resource "+this.baseName);
            } catch (Exception e) {
                throw new JspException(e.toString());
            }
        }
        return EVAL_BODY_BUFFERED;
    }

    /** Discard the body content, it is not rendered **/
    public int doAfterBody()
    throws JspException {
        // The body text is discarded so that only the markup built in doEndTag reaches the page;
        // SKIP_BODY stops any second evaluation of the body.
        final BodyContent bc = getBodyContent();
        if (bc != null) {
            bc.clearBody();
        }
        return SKIP_BODY;
    }

    /**
     * The whole control is built in one buffer and written with a single call at the end.
     */
    public int doEndTag() throws JspException {
        final StringBuffer b = new StringBuffer("");

        // open code
        if (control.equals(DROPDOWN)) {
            b.append("<select name=\"");
            b.append(this.name);
            b.append("\"");
            if (this.autoSubmit) {
                b.append(" onChange=\"this.form.submit();\"");
            }
            b.append(">\n");
        } else {
            // Radio and checkbox controls go in a borderless table; in horizontal mode one row is
            // opened here and holds every cell.
            b.append("<table border=\"0\" cellspacing=\"0\">\n");
            if (direction.equals(HORIZONTAL)) {
                b.append("<tr>");
            }
        }

        // collect the entries, filtered by keyStarts
        Vector sorter = new Vector();
        while (this.keys.hasMoreElements()) {
            final String key = (String) this.keys.nextElement();
            String value;

            // check for keyStarts filtering
            if (!validKey(key)) {
                continue;
            }

            // A non-null bundle means baseName was the source; otherwise the Properties loaded
            // from file supply the value.
            if (this.bundle != null) {
                value = this.bundle.getString(key);
            } else {
                value = this.prop.getProperty(key);
            }
            sorter.addElement(new element(key,value));
        }

        // sort if order was specified
        if (this.order != null && sorter.size() > 0) {
            if ("ASC".equalsIgnoreCase(this.order)) {
                Collections.sort(sorter);
            } else {
                Collections.sort(sorter,Collections.reverseOrder());
            }
        }

        int i = 0;
        while (i < sorter.size()) {
            element e = (element) sorter.elementAt(i);
            final String key = e.getKey();
            final String value = e.getValue();
            if (control.equals(DROPDOWN)) {
                b.append("<option value=\"");
                b.append(key);
                b.append("\"");
                // The option's key, not its displayed value, is compared with the trimmed strings
                // from setSelected.
                if (isSelected(key)) {
                    b.append(" selected");
                }
                b.append(">");
                b.append(value);
                b.append("</option>\n");
            } else {
                // In vertical mode each entry gets its own row; otherwise the cell joins the
                // single row opened before the loop.
                if (direction.equals(VERTICAL)) {
                    b.append("<tr>");
                }
                b.append("<td>");
                if (control.equals(RADIO)) {
                    b.append("<input type=\"radio\" name=\"").append(this.name).append("\"").
                        append( " value=\"" ).append( key ).append( "\"");
                    if (autoSubmit) {
                        b.append(" onChange=\"this.form.submit();\"");
                    }
                    if (isSelected(key))
                        b.append(" checked");
                    // The label follows the input and ends with a non-breaking space, which
                    // separates it from the next cell's content.
                    b.append( ">" ).append( value ).append( "&nbsp;" );
                } else { // CHECK
                    b.append("<input type=\"checkbox\" name=\"").append(this.name).append("\"").
                        append( " value=\"" ).append( key ).append( "\"");
                    if (autoSubmit) {
                        b.append(" onChange=\"this.form.submit();\"");
                    }
                    if (isSelected(key))
                        b.append(" checked");
                    b.append( ">" ).append( value ).append( "&nbsp;" );
                }
                b.append("</td>");
                if (direction.equals(VERTICAL)) {
                    b.append("</tr>\n");
                } else {
                    b.append("\n");
                }
            }
            i++;
        }

        // close box-code
        if (this.control.equals( DROPDOWN )) {
            b.append("</select>\n");
        } else {
            // The row is closed only under the same condition that opened it, so the table tags
            // stay balanced.
            if (this.direction.equals( HORIZONTAL )) {
                b.append("</tr>");
            }
            b.append("</table>\n");
        }

        try {
            // Any writer failure is wrapped in a JspException whose message includes the cause's
            // toString text.
            this.pageContext.getOut().write(b.toString());
        } catch (Exception e) {
            throw new JspException("listProperties: could not save body " + e.toString());
        }

        return EVAL_PAGE;
    }

    @Override
    public void release() {
        // Every attribute returns to its declared default; prop, bundle and keys are left as they
        // are and are replaced on the next doStartTag.
        dropData();
    }

    private void dropData() {
        this.name = null;
        this.file = null;
        this.baseName = null;
        this.locale = null;
        this.control = DROPDOWN;
        this.direction = HORIZONTAL;
        this.autoSubmit = false;
        this.selected = null;
        this.keyStarts = null;
        this.order = null;
    }

    /**
     * List.indexOf uses equals, so a selection matches only a key with identical case and
     * characters.
     */
    private boolean isSelected(final String key) {
        if (this.selected == null) {
            return false;
        }
        return this.selected.indexOf(key) >= 0;
    }

    /**
     * A null keyStarts accepts every key; otherwise the prefix test is case-sensitive, e.g.
     * "color." keeps "color.red" and drops "size.xl".
     */
    private boolean validKey(final String key) {
        if (this.keyStarts == null) {
            return true;
        }
        return key.startsWith( keyStarts );
    }
}
