// Damage picture canvas (PlusASDRCanvasBean, PlusACMCanvasBean). The page's start-up script gives
// id (the canvas), the picture mypic, the view (lastX, lastY, curScale), the damage points dmgPts
// with dmgSelected, and the button images; its cs_init loads them all, then calls cs_render.
var dmgRad = 6;

// Draws the picture at the view's offset and scale, the damage points of the picture shown over it
// (the selected one filled), and the arrow and target buttons in the top left corner.
function cs_render()
{
	var canvas = document.getElementById(id);
	var context = canvas.getContext('2d');
	context.clearRect(0, 0, canvas.width, canvas.height);
	if (mypic.src)
		context.drawImage(mypic, lastX, lastY, mypic.width * curScale, mypic.height * curScale);
	for (var i = 0; i < dmgPts.length; i++)
	{
		if (dmgPts[i].imageindex != curImgIndex)
			continue;
		context.beginPath();
		context.arc(lastX + dmgPts[i].x * curScale, lastY + dmgPts[i].y * curScale, dmgRad, 0, 2 * Math.PI);
		context.strokeStyle = 'red';
		context.fillStyle = 'red';
		context.stroke();
		if (i == dmgSelected)
			context.fill();
	}
	context.drawImage(sabpic, 0, 0);
	context.drawImage(disableTarget ? dtbpic : tbpic, sabpic.width, 0);
}

window.addEventListener('load', cs_init, false);
