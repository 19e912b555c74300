/*
 * Hands its trimmed body text to the nearest enclosing listProperties tag as one preselected key,
 * then discards the body so nothing is printed; an absent body gives an empty string.
 */
package com.cj.listprop;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class setSelectedTag extends BodyTagSupport {

    public int doAfterBody()
        throws JspException {
        final listPropertiesTag parentTag = (listPropertiesTag)
            findAncestorWithClass( this, listPropertiesTag.class );
        // Using this tag outside a listProperties tag fails with a JspException.
        if ( parentTag == null ) {
            throw new JspException("setSelected: Could not find ancestor listProperties");
        }
        String value;
        final BodyContent bc = getBodyContent();
        if (bc == null) {
            value = "";
        } else {
            value = bc.getString();
        }
        parentTag.setSelected(value.trim());

        if (bc != null) {
            bc.clearBody();
        }
        return SKIP_BODY;
    }

    @Override
    public void release() {
        super.release();
    }
}
